package core;

/**
 * Describes how a state is shared.
 */
public interface Spec {
}
