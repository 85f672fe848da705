package transport;

import app.net.TlsSession;

/**
 * Stand-in for the TLS processor: the SSLEngine handshake and wrapping are not done, it runs as
 * the plain one.
 */
public final class TlsProcessor extends PlainProcessor {
    public TlsProcessor(Connection connection, TlsSession queue) {
        super(connection, queue);
    }
}
