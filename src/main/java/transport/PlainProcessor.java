package transport;

import app.net.TlsSession;
import reactor.Processor;

/**
 * Stand-in for the plain-traffic processor: no protocol runs over the connection, so it does
 * nothing when run.
 */
public class PlainProcessor implements Processor {
    public final Connection connection;
    public final TlsSession queue;

    public PlainProcessor(Connection connection, TlsSession queue) {
        this.connection = connection;
        this.queue = queue;
    }

    @Override
    public void run() {
    }
}
