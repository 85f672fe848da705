package app.dispatch;

import java.util.List;

import coroutines.MainCoroutineDispatcher;

/**
 * Found through ServiceLoader by MainDispatcherLoader; the one with the highest priority wins.
 */
public interface MainDispatcherFactory {
    int getLoadPriority();

    MainCoroutineDispatcher createDispatcher(List<? extends MainDispatcherFactory> allFactories);

    String hintOnError();
}
