/*
 * Byte source that reads from a Transport through a StreamReader's 2048-byte buffer and lets
 * callers push bytes back in front of the stream. Pushed-back bytes live at the end of a separate
 * array that grows toward its start, up to 2048 bytes, and while any are held drainTo and fill
 * serve them before the reader buffer. fill reads the transport only once both are empty, and
 * hasData is fill above zero. unread rewinds either the last drain from the array or the reader
 * buffer's position.
 */
package net.talletra;

import java.io.IOException;
import java.nio.Buffer;

import errors.BufferLimitException;

/**
 * Stream based byte queue that can take bytes back in front of the stream.
 */
public final class ByteQueue {
    public StreamReader reader;
    /**
     * Unread pushed-back bytes occupy bytes[tail .. tail+size); every method keeps tail + size
     * equal to bytes.length, which is what lets append write just below tail.
     */
    public byte[] bytes;
    /**
     * Limits only the pushed-back array, not the reader's buffer.
     */
    public int capacity;
    public int size;
    /**
     * head..tail spans the bytes handed out by the last drainTo from the array, which unread can
     * give back; head equals tail when there is nothing to give back.
     */
    public int head;
    public int tail;

    public ByteQueue(Transport transport) {
        this.reader = new StreamReader(transport);
        this.bytes = new byte[0];
        this.capacity = 2048;
    }

    public final void append(byte[] data) throws BufferLimitException {
        int len = data.length;
        int space = bytes.length;
        // Grows to exactly size + len: 3 unread bytes plus 5 new gives an 8-byte array, with the
        // old 3 copied to indexes 5-7 and the new 5 written at 0-4.
        if (space < size + len) {
            space = size + len;
            if (space > capacity) {
                // Checked before allocating, so a rejected append leaves the queue unchanged.
                throw new BufferLimitException("Capacity limit exceeded");
            }
            byte[] newBytes = new byte[space];
            if (size > 0) {
                System.arraycopy(bytes, tail, newBytes, space - size, size);
            }
            int rem = tail - head;
            head = tail = space - size;
            head -= rem;
            bytes = newBytes;
        }
        int index = tail - len;
        if (len > 0) {
            System.arraycopy(data, 0, bytes, index, len);
            // Pushing back empties the unread window, so unread cannot reach across newly appended
            // bytes.
            head = tail = index;
            size += len;
        }
    }

    public final boolean hasData() throws IOException {
        return fill() > 0;
    }

    /**
     * Take up to the specified length bytes
     *
     * @param data     to take bytes
     * @param position index offset
     * @param length   the byte count
     * @return +N taken
     * 0 nothing taken
     * -1 end of stream
     */
    public final int drainTo(byte[] data, int position, int length) {
        // With nothing pushed back, reads straight from the reader's buffer; head = tail first
        // makes a later unread rewind the reader buffer instead of the array.
        if (size <= 0) {
            head = tail;
            int count = reader.pending;
            if (count > 0) {
                int min = Math.min(length, count);
                if (min > 0) {
                    reader.buffer.get(data, position, min);
                    reader.pending -= min;
                }
                // A zero or negative pending count is returned as is, so -1 from an ended stream
                // passes through; a zero length gives 0.
                count = Math.max(0, min);
            }
            return count;
        }
        int count = Math.min(size, length);
        if (count > 0) {
            // head marks where this drain starts so unread can move tail back over it.
            tail = ((head = tail) + count);
            System.arraycopy(bytes, head, data, position, count);
            size -= count;
        }
        return count;
    }

    /**
     * Read the next chunk
     *
     * @return +N the byte count
     * 0 nothing read
     * -1 end of stream
     */
    public final int fill() throws IOException {
        if (size > 0) {
            return size;
        }
        // The transport is read only when the reader buffer is empty as well; otherwise the
        // pending count is returned unchanged.
        int bufferSize = reader.pending;
        if (bufferSize == 0) {
            int count = reader.pending;
            if (count <= 0) {
                ((Buffer) reader.buffer).clear();
            }
            if (reader.pending > 0) {
                reader.buffer.compact();
            }
            int prev = reader.pending;
            // The read count is added to prev, so a -1 read on an empty buffer makes pending
            // negative, which marks end of stream below.
            reader.pending = reader.source.read(reader.buffer) + prev;
            if (reader.pending > 0) {
                ((Buffer) reader.buffer).flip();
            }
            if (reader.pending < 0 && !reader.eof) {
                reader.source.close();
                // From here pending stays -1 and fill keeps returning -1 without reading again,
                // since only a pending of 0 leads to a read.
                reader.eof = true;
                reader.pending = -1;
            }
            bufferSize = reader.pending;
        }

        return bufferSize;
    }

    public final void unread(int count) {
        if (head == tail) {
            int position = reader.buffer.position();
            // Rewinds no further than the reader buffer's current position, so unread(10) after 4
            // bytes were taken from it restores 4.
            count = (position < count) ? position : count;
            if (position > 0) {
                ((Buffer) reader.buffer).position(position - count);
                reader.pending += count;
            }
            return;
        }
        // Only bytes from the last drainTo can return: after draining 6, unread(10) restores 6.
        count = (tail - head < count ? tail - head : count);
        if (count > 0) {
            tail -= count;
            size += count;
        }
    }
}
