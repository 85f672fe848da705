package transport;

import app.net.TlsSession;

/**
 * A connection between a channel session and the queue that serves it.
 */
public final class Connection {
    public final TlsSession channel;
    public final TlsSession queue;
    public final Object attachment;

    public Connection(TlsSession channel, TlsSession queue, Object attachment) {
        this.channel = channel;
        this.queue = queue;
        this.attachment = attachment;
    }
}
