package session;

import app.net.TlsSession;

/**
 * The session that queues a channel's work, with what is attached to the channel.
 */
public final class ChannelPair {
    public final TlsSession session;
    public Object attachment;

    public ChannelPair(TlsSession session) {
        this.session = session;
    }
}
