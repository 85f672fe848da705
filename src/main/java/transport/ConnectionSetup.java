/*
 * One callback that sets up a connection for a TLS session.
 */
package transport;

import app.net.TlsSession;

public interface ConnectionSetup {
    void setUpConnection(TlsSession session);
}
