/*
 * Gives a socket channel together with its SSLEngine.
 */
package transport;

import java.nio.channels.SocketChannel;

import javax.net.ssl.SSLEngine;

public interface SecureChannel {
    SocketChannel getChannel();

    SSLEngine getEngine();
}
