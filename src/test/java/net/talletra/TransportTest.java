/*
 * Unit-tests the transport layer: ByteQueue reads from a Transport, serves pushed-back and
 * appended bytes and caps its size at 2048. DataPacket orders by time in a PriorityQueue and
 * copies itself only when reliable. EventDispatcher calls each registered listener. BytesTransport
 * stands in for a real connection and returns all its bytes on the first read.
 */
package net.talletra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.net.Event;
import app.net.EventDispatcher;
import errors.BufferLimitException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.PriorityQueue;
import org.junit.Test;

public class TransportTest {

    /** Hands out its bytes once, then reports the end of the stream. */
    static final class BytesTransport implements Transport {
        /**
         * Set to null after the first read, so every later read reports end of stream.
         */
        byte[] data;
        /**
         * Lets a test see that the queue closed the transport.
         */
        boolean closed;

        BytesTransport(String text) {
            data = text.getBytes();
        }

        @Override
        public int read(ByteBuffer dst) {
            if (data == null) {
                return -1;
            }
            dst.put(data);
            int count = data.length;
            data = null;
            return count;
        }

        @Override
        public void write(ByteBuffer src) {
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    /**
     * Drains at most 16 bytes and decodes only as many as drainTo reports.
     */
    private static String drain(ByteQueue queue) {
        byte[] out = new byte[16];
        return new String(out, 0, queue.drainTo(out, 0, out.length));
    }

    @Test
    public void byteQueueServesPushedBackAndPrependedBytesFirst() throws Exception {
        BytesTransport transport = new BytesTransport("hello");
        ByteQueue queue = new ByteQueue(transport);
        // The first fill reads all 5 bytes of "hello".
        assertEquals(5, queue.fill());
        byte[] out = new byte[3];
        assertEquals(3, queue.drainTo(out, 0, 3));
        // After "hel" is drained, unread(1) puts the final 'l' back, so "llo" remains.
        queue.unread(1);
        queue.append("ab".getBytes());
        // Appended bytes are served before the pushed-back ones.
        assertEquals("ab", drain(queue));
        assertEquals("llo", drain(queue));
        // The second read returns -1, and fill passes that on after closing the transport.
        assertEquals(-1, queue.fill());
        assertTrue(transport.closed);
    }

    @Test
    public void byteQueueRefusesMoreThan2048Bytes() throws Exception {
        ByteQueue queue = new ByteQueue(new BytesTransport(""));
        queue.append(new byte[2000]);
        try {
            // 2000 + 49 = 2049 is over the limit, so the call throws and the size stays 2000.
            queue.append(new byte[49]);
            fail();
        } catch (BufferLimitException expected) {
        }
        assertEquals(2000, queue.size);
        // 2000 + 48 = 2048 fits exactly.
        queue.append(new byte[48]);
        assertEquals(2048, queue.size);
    }

    @Test
    public void dataPacketsOrderByTimeAndCopyOnlyWhenReliable() throws Exception {
        PriorityQueue<Packet> packets = new PriorityQueue<>();
        for (long time : new long[]{30, 10, 20}) {
            // Each packet holds one byte equal to its time, and only the packet with time 10 is
            // reliable.
            packets.add(new DataPacket(ByteBuffer.wrap(new byte[]{(byte) time}), time, time == 10));
        }
        DataPacket first = (DataPacket) packets.poll();
        assertEquals(10, first.getTime());
        assertEquals(20, packets.poll().getTime());
        // A reliable packet copies into a new DataPacket with the same bytes.
        Packet copy = first.copy();
        assertEquals(1, first.length());
        assertArrayEquals(new byte[]{10}, ((DataPacket) copy).buffer.array());
        Packet last = packets.poll();
        // An unreliable packet's copy is the same object.
        assertSame(last, last.copy());
        first.close();
        try {
            // Copying after close throws ChannelException.
            first.copy();
            fail();
        } catch (ChannelException expected) {
        }
    }

    @Test
    public void eventDispatcherNotifiesEveryListener() {
        EventDispatcher dispatcher = new EventDispatcher();
        ArrayList<Event> seen = new ArrayList<>();
        // The cast picks the Listener type for the method reference; registering twice makes two
        // listeners, so the one event is recorded twice.
        dispatcher.listeners.add((EventDispatcher.Listener) seen::add);
        dispatcher.listeners.add((EventDispatcher.Listener) seen::add);
        Event event = new Event() {
        };
        dispatcher.fireEvent(event);
        assertEquals(Arrays.asList(event, event), seen);
    }
}
