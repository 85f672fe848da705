/*
 * An IOException raised for channel failures, carrying only a message.
 */
package net.talletra;

import java.io.IOException;

public class ChannelException extends IOException {
    public ChannelException(String message) {
        super(message);
    }
}
