package storage;

/**
 * A stored item, known by its name.
 */
public interface StorageEntry {
    String getName();
}
