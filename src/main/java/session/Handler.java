package session;

/**
 * Serves one protocol.
 */
public interface Handler {
}
