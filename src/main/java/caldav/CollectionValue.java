package caldav;

/**
 * Marks a resource as a collection.
 */
public final class CollectionValue {
}
