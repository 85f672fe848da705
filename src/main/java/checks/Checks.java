/*
 * Throws a NullPointerException with no message when the value is null, and otherwise does
 * nothing.
 */
package checks;

public final class Checks {
    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
