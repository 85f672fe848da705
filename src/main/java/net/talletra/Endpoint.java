package net.talletra;

/**
 * Something data can be exchanged with.
 */
public interface Endpoint {
}
