package coroutines;

/**
 * Runs blocks on the main thread.
 */
public abstract class MainCoroutineDispatcher {
    public abstract void dispatch(Runnable block);
}
