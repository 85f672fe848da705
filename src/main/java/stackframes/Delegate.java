package stackframes;

/**
 * A task that stands in for another in stack traces.
 */
public interface Delegate {
}
