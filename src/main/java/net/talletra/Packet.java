package net.talletra;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * A queued chunk of data, ordered by time.
 */
public interface Packet extends Comparable<Packet> {
    Packet copy() throws ChannelException;

    void close();

    int readFrom(ByteBuffer data) throws ChannelException;

    int writeTo(SocketChannel channel) throws IOException;

    int getOffset();

    int length();

    boolean isReliable();

    long getTime();

    /**
     * True while bytes remain to be written.
     */
    default boolean isReadable() {
        return length() > 0;
    }
}
