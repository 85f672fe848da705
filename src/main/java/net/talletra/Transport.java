/*
 * Endpoint that reads into and writes from ByteBuffers, with flush and close; ByteQueue treats a
 * negative read as end of stream.
 */
package net.talletra;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Transport to connection point.
 */
public interface Transport extends Endpoint
{
    int read(ByteBuffer dst) throws IOException;

    void write(ByteBuffer src) throws IOException;

    void flush() throws IOException;

    void close() throws IOException;
}
