/*
 * Null guards that throw NullPointerException when a value is null, with a message naming the
 * parameter or expression, or no message for checkNotNull; a non-null value passes through with no
 * effect.
 */
package intrinsics;

/**
 * Null checks that name what was null.
 */
public final class Intrinsics {
    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
