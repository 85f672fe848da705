package text;

public class Strings extends StringHelpers {
    /**
     * Appends first and second to the builder and returns its whole text.
     */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
