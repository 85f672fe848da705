package attributes;

/**
 * Something that holds attributes.
 */
public interface Holder {
}
