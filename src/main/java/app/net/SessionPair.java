/*
 * Event pairing a protocol with its handler. The constructor accepts the TCP types and stores them
 * as the general session Protocol and Handler.
 */
package app.net;

import session.Handler;
import session.Protocol;

import tcp.TcpHandler;
import tcp.TcpProtocol;

public final class SessionPair implements Event {
    public final Protocol protocol;

    public final Handler handler;

    // --- ctor ---

    public SessionPair(TcpProtocol protocol0, TcpHandler handler0) {
        this.protocol = protocol0;
        this.handler = handler0;
    }

} // class SessionPair
