package structures;

/**
 * Something that holds elements.
 */
public interface Container {
}
