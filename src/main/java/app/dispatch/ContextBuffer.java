/*
 * Keeps one coroutine context together with a values array and a continuations array, both created
 * by the constructor with the same size, so one index addresses a slot in each.
 */
package app.dispatch;

public final class ContextBuffer {
    public final Object[] values;
    public final coroutines.Continuation<Object>[] continuations;
    public final coroutinecontext.CoroutineContext context;
    public int count;

    public ContextBuffer(coroutinecontext.CoroutineContext context, int size) {
        this.context = context;
        this.values = new Object[size];
        this.continuations = new coroutines.Continuation[size];
    }
}
