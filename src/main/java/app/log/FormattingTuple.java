/*
 * Bundles a message, its argument array and an optional throwable. When a throwable is given, the
 * argument array must be non-empty and is stored without its last element.
 */
package app.log;

public final class FormattingTuple {

    static {
        // Runs once at class initialisation, and its null throwable takes the branch that cannot
        // throw.
        new FormattingTuple(null, null, null);
    }

    public String message;

    public Object[] argArray;
    
    public Throwable throwable;

    public FormattingTuple(String message0, Object[] args0, Throwable throwable0) {
        this.message = message0;
        this.throwable = throwable0;
        if (throwable0 == null) {
            this.argArray = args0;
        } else {
            if (args0 == null || args0.length == 0) {
                throw new IllegalStateException(
                        "non-sensical empty or null argument array");
            }
            // the last argument is the throwable, so it is dropped
            final int len = args0.length - 1;
            Object[] trimmed = new Object[len];
            // Example: args {"x", 5, ex} with a throwable gives argArray {"x", 5}, and the
            // throwable itself comes from the separate parameter.
            System.arraycopy(args0, 0, trimmed, 0, len);
            this.argArray = trimmed;
        }
    }

} // class FormattingTuple
