package net.talletra;

/**
 * Holds a selection key for a task.
 */
public interface KeyHolder {
}
