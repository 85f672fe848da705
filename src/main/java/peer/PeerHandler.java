package peer;

/**
 * Handles a peer's traffic.
 */
public interface PeerHandler {
}
