/*
 * Pairs a channel with its selection key and the handler to run when the channel is ready; onReady
 * runs the handler on the calling thread, and cancel deregisters the key.
 */
package net.talletra;

import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;

/**
 * A channel's selection key: onReady runs the handler given for it.
 */
public class ChannelKey implements KeyHolder {
    public final SelectableChannel channel;
    public final SelectionKey key;
    public final Runnable handler;

    public ChannelKey(SelectableChannel channel, SelectionKey key, Runnable handler) {
        this.channel = channel;
        this.key = key;
        this.handler = handler;
    }

    public void onReady() {
        handler.run();
    }

    public void cancel() {
        // A null key is allowed, and cancel then does nothing.
        if (key != null) {
            key.cancel();
        }
    }
}
