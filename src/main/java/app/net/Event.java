package app.net;

/**
 * Something passed to EventDispatcher listeners.
 */
public interface Event {
}
