/*
 * Pairs a socket channel taken from a TlsSession with a PacketQueue of packets of a fixed
 * capacity. flush passes the channel to each reader the queue yields until none is left or a read
 * returns zero, then isDrained reports whether any queued bytes remain. close releases every
 * queued packet and shuts the socket. close, hasReadable, isDrained and flush all synchronize on
 * the instance.
 */
package app.media;

import java.io.IOException;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

import app.net.TlsSession;

import net.talletra.ChannelException;
import net.talletra.Packet;
import net.talletra.PacketQueue;
import net.talletra.PacketReader;

import transport.ConnectionException;

public final class ChannelConnection
{
    public static ChannelConnection instance;
    public boolean closed;
    public PacketQueue buffer;
    public SocketChannel channel;
    
    public ChannelConnection(final TlsSession tlsSession, final int capacity) {
        this.buffer = new PacketQueue(capacity);
        this.channel = ((SocketChannel)tlsSession.channel);
    }
    
    /**
     * Builds an already-closed connection with no queue or channel, so close returns at once on
     * it.
     */
    public ChannelConnection() {
        this.closed = true;
        this.buffer = null;
        this.channel = null;
    }
    
    public final synchronized void close() throws IOException {
        // The closed flag turns a second close into a no-op.
        if (!this.closed) {
            this.closed = true;
            final PacketQueue buffer = this.buffer;
            final Iterator<Packet> packets = buffer.packets.iterator();
            while (packets.hasNext()) {
                packets.next().close();
            }
            buffer.packets.clear();
            // Output shutdown is tried first and any failure is ignored, so the channel is still
            // closed afterwards.
            try {
                this.channel.socket().shutdownOutput();
            }
            catch (Throwable t) {}
            this.channel.close();
        }
    }
    
    public final synchronized boolean hasReadable() {
        final Iterator<Packet> iterator = this.buffer.packets.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isReadable()) {
                return true;
            }
        }
        return false;
    }
    
    public final synchronized boolean isDrained() throws ChannelException {
        final Iterator<Packet> iterator = this.buffer.packets.iterator();
        int queuedBytes = 0;
        while (iterator.hasNext()) {
            queuedBytes += iterator.next().length();
        }
        // Only a non-empty queue is flushed, and the result reflects the byte count taken before
        // that flush.
        if (queuedBytes > 0) {
            this.buffer.flush();
        }
        return queuedBytes <= 0;
    }
    
    public final synchronized boolean flush() throws IOException {
        PacketQueue buffer = this.buffer;
        while (true) {
            final PacketReader nextReader = buffer.nextReader();
            if (nextReader == null) {
                break;
            }
            final int read;
            synchronized (this) {
                read = nextReader.read(this.channel);
                // A reader with no bytes left is closed as soon as it is used up.
                if (nextReader.length() == 0) {
                    nextReader.close();
                }
                if (read < 0) {
                    throw new ConnectionException("Socket is closed");
                }
            }
            if (read < 0) {
                throw new ConnectionException("Connection reset");
            }
            // A zero result stops the loop and leaves the remaining packets queued; a negative one
            // has already thrown above.
            if (read == 0) {
                break;
            }
            buffer = this.buffer;
        }
        return this.isDrained();
    }
}
