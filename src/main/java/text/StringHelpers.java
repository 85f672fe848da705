package text;

public class StringHelpers extends TextTools {
    public static int indexOfChar(String str, char ch, int startIndex, int defaultsMask) {
        // When bit 2 of the mask is set, the search starts at index 0.
        if ((defaultsMask & 2) != 0) {
            startIndex = 0;
        }
        return str.indexOf(ch, startIndex);
    }

    public static String substringAfterLastDot(String str) {
        // For example, "a.b.c" gives "c", "abc" is returned whole, and a trailing dot
        // gives "".
        int lastIndexOf = str.lastIndexOf('.', str.length() - 1);
        if (lastIndexOf == -1) {
            return str;
        }
        return str.substring(lastIndexOf + 1, str.length());
    }
}
