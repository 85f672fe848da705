package coroutines;

/**
 * A task resumed through a dispatcher with a result or a failure state.
 */
public abstract class DispatchedTask<T> {
    public abstract void handleFailure(Object state);

    public abstract Object getContext();

    public abstract boolean isResumable();

    public abstract void handleResult(Object result);
}
