/*
 * A checked exception that a visitor throws to end a pass early.
 */
package app.ids;

public class ElementException extends Exception {
    public ElementException(String message) {
        super(message);
    }
}
