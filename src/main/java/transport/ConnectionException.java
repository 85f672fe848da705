/*
 * An IOException for connection failures, carrying only a message.
 */
package transport;

import java.io.IOException;

public class ConnectionException extends IOException {
    public ConnectionException(String message) {
        super(message);
    }
}
