package app.net;

/**
 * Dispatches events to listeners.
 */
public interface EventBus {
}
