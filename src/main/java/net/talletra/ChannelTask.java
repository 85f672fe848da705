/*
 * Reactor task for one channel key: run calls dispatch, which signals the key ready when isReady
 * holds and otherwise passes this task and its interest ops to the session's write. Any exception
 * from dispatch cancels the key, and exceptions while cancelling are dropped. isReady returns true
 * here, so subclasses decide when to wait.
 */
package net.talletra;

import java.io.IOException;
import java.nio.channels.SelectableChannel;
import app.net.TlsSession;
import reactor.Dispatcher;
import reactor.Task;

public abstract class ChannelTask implements Task {
    public final Dispatcher handler;
    public final int interestOps;
    public final KeyHolder key;

    public ChannelTask(KeyHolder key, TlsSession session, int interestOps) {
        this.handler = session;
        this.interestOps = interestOps;
        this.key = key;
    }

    @Override
    public final SelectableChannel getChannel() {
        return ((ChannelKey) key).channel;
    }

    public void dispatch() throws IOException {
        if (isReady()) {
            ((ChannelKey) key).onReady();
        } else {
            handler.write(this, interestOps);
        }
    }

    public boolean isReady() throws IOException {
        return true;
    }

    @Override
    public final void cancel() {
        try {
            ((ChannelKey) key).cancel();
        } catch (Exception e) {
        }
    }

    @Override
    public final void run() {
        try {
            dispatch();
        } catch (Exception e) {
            cancel();
        }
    }
}
