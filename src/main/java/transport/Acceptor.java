package transport;

import java.io.IOException;

import app.concurrent.NamedWorker;
import app.net.TlsSession;
import server.Endpoint;

/**
 * Stand-in for the acceptor thread: it opens no server socket, so its thread ends at once.
 */
public final class Acceptor extends NamedWorker {
    public final Endpoint endpoint;
    public final TlsSession queue;

    public Acceptor(Endpoint endpoint, TlsSession queue) throws IOException {
        this.endpoint = endpoint;
        this.queue = queue;
    }

    @Override
    public void run() {
    }
}
