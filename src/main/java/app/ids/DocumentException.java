package app.ids;

/**
 * A <CODE>DocumentException</CODE> is an {@link ElementException} raised for a document.
 */

public final class DocumentException extends ElementException {
    /**
     * Creates a Document exception.
     *
     * @param message
     * the detail message
     */
    public DocumentException(String message) {
        // As an ElementException, this is caught by the accept methods and turned into false.
        super(message);
    }
}
