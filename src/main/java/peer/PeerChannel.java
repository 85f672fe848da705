package peer;

/**
 * A channel to a peer.
 */
public interface PeerChannel {
}
