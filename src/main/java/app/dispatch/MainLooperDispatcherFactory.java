/*
 * Supplies the app's main dispatcher at load priority 0, which sends each dispatched block to
 * MainThreadExecutor's post and gives no error hint.
 */
package app.dispatch;

import java.util.List;

import app.threading.MainThreadExecutor;
import coroutines.MainCoroutineDispatcher;

/**
 * The app's main dispatcher: blocks are posted to the main looper.
 */
public final class MainLooperDispatcherFactory implements MainDispatcherFactory {
    @Override
    public int getLoadPriority() {
        return 0;
    }

    @Override
    public MainCoroutineDispatcher createDispatcher(List<? extends MainDispatcherFactory> allFactories) {
        // A new dispatcher object is built on each call, and allFactories is not consulted.
        return new MainCoroutineDispatcher() {
            @Override
            public void dispatch(Runnable block) {
                MainThreadExecutor.getInstance().post(block);
            }
        };
    }

    @Override
    public String hintOnError() {
        return null;
    }
}
