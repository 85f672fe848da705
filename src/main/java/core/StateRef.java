package core;

/**
 * A reference to a state value.
 */
public interface StateRef<T> {
}
