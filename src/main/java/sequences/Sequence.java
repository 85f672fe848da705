package sequences;

/**
 * Values produced on demand through an iterator.
 */
public interface Sequence<T> extends Iterable<T> {
}
