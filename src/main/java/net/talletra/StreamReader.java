/*
 * Holds the 2048-byte buffer, transport, end-of-stream flag and pending byte count that ByteQueue
 * reads through.
 */
package net.talletra;

import java.nio.ByteBuffer;

/**
 * Stream based buffer reader
 */
public final class StreamReader {
    public ByteBuffer buffer;
    public Transport source;
    public boolean eof;
    public int pending;

    public StreamReader(Transport source) {
        this.buffer = ByteBuffer.allocate(2048);
        this.source = source;
    }
}
