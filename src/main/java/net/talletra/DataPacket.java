/*
 * Packet backed by a ByteBuffer whose remaining bytes, position to limit, are the payload, stamped
 * with a time used for ordering. writeTo drains the buffer into a socket channel and advances it,
 * while copy of a reliable packet makes an unreliable packet holding its own copy of the payload.
 * Closing makes length report zero and makes readFrom and writeTo throw.
 */
package net.talletra;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public final class DataPacket implements Packet {
    public boolean closed;
    public boolean reliable;
    public ByteBuffer buffer;
    /**
     * Ordering key: compareTo puts earlier times first and treats equal times as equal.
     */
    public long time;

    public DataPacket(ByteBuffer buffer, long time, boolean reliable) {
        this.time = time;
        this.buffer = buffer;
        this.reliable = reliable;
    }

    @Override
    public final Packet copy() throws ChannelException {
        final int length = length();
        if (length <= 0) {
            throw new ChannelException("Buffer is empty");
        }
        // An unreliable packet is returned itself, so the caller shares its buffer and position.
        if (!reliable) {
            return this;
        }
        final ByteBuffer data = ByteBuffer.allocate(length);
        if (length > 0) {
            // put reads a duplicate, so this packet's own position stays for a later writeTo.
            data.put(buffer.duplicate());
            ((Buffer) data).position(0);
        }
        // The copy is marked unreliable, so copying it again returns the same object.
        return new DataPacket(data, time, false);
    }

    @Override
    public final void close() {
        this.closed = true;
    }

    @Override
    public final int readFrom(ByteBuffer data) throws ChannelException {
        if (closed) {
            throw new ChannelException("Packet is closed");
        }
        // Reads nothing into this packet; an open packet reports 0.
        return 0;
    }

    @Override
    public final int writeTo(SocketChannel channel) throws IOException {
        final int length = length();
        if (closed) {
            throw new ChannelException("Packet is closed");
        }
        if (length <= 0) {
            return 0;
        }
        if (closed) {
            throw new ChannelException("Packet is closed");
        }
        final ByteBuffer data = buffer;
        final int limit = data.remaining();
        int written = 0;
        // Loops until the remaining bytes are written or the channel writes none, as a
        // non-blocking channel does when its send buffer is full; the buffer position advances, so
        // a later call sends only what is left.
        while (written < limit) {
            final int count = channel.write(data);
            if (count <= 0) {
                break;
            }
            written += count;
        }
        return written;
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final int length() {
        // A buffer at position 3 with limit 10 gives 7; a closed packet gives 0.
        final int position = buffer.position();
        final int limit = buffer.limit();
        return (closed ? 0 : limit - position);
    }

    @Override
    public final boolean isReliable() {
        return reliable;
    }

    @Override
    public final long getTime() {
        return this.time;
    }

    @Override
    public final int compareTo(Packet o) {
        final long c = o.getTime();
        if (c > time) {
            return -1;
        } else if (time > c) {
            return 1;
        }
        return 0;
    }

    @Override
    public final String toString() {
        return String.format("%s %s", time, buffer);
    }
}
