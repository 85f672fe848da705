package security;

/**
 * Access rules of the web annotations.
 */
public final class AccessControl {
    public enum Role {
        READ_CONTENT, WRITE
    }
}
