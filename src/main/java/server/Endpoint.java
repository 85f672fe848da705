package server;

/**
 * An address a server binds to.
 */
public interface Endpoint {
}
