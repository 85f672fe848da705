package app.format;

/**
 * A resource an element refers to.
 */
public interface PathSegment {
}
