package errors;

/**
 * Thrown when a buffer would grow past its capacity.
 */
public class BufferLimitException extends Exception {
    public BufferLimitException(String message) {
        super(message);
    }
}
