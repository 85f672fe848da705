/*
 * Dispatched task that always reports itself as resumable and passes each result to the logger
 * together with the caller frame. If the result is a CompletedExceptionally, what
 * StyleableHelpers.recoverCause returns for its cause is logged instead; any other value is logged
 * as it is.
 */
package app.dispatch;

public class ResumeTask<T> extends coroutines.DispatchedTask<T> implements stackframes.Delegate {
    @Override
    public void handleFailure(Object state) {
        if (state instanceof coroutines.CompletedExceptionally) {
            Throwable cause = ((coroutines.CompletedExceptionally) state).cause;
            StyleableHelpers.recoverCause(cause);
        }
        // there is no continuation to resume here
        throw null;
    }

    @Override
    public final stackframes.Delegate getContext() {
        if (null instanceof stackframes.Delegate) {}
        return null;
    }

    @Override
    public final boolean isResumable() {
        return true;
    }

    @Override
    public void handleResult(Object obj) {
        logging.Logger.log(StyleableHelpers.getCallerFrame(null), obj instanceof coroutines.CompletedExceptionally
                ? StyleableHelpers.recoverCause(((coroutines.CompletedExceptionally) obj).cause) : obj);
    }
}
