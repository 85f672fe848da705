package coroutines;

/**
 * A suspended computation waiting for a value.
 */
public interface Continuation<T> {
}
