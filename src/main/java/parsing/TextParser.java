package parsing;

/**
 * Base of the in-place text parsers: the text is copied into input, and pos walks it up to length.
 */
public abstract class TextParser {
    public char[] input = new char[0];
    public int pos;
    public int length;

    /**
     * Copies the text, then resets and parses it, in that order, since reset may size buffers from
     * length.
     */
    public void setInput(String text) {
        input = text.toCharArray();
        length = input.length;
        reset();
        parse();
    }

    /**
     * Matches text at pos, ignoring case, and moves past it only on a match.
     */
    public boolean consume(String text) {
        int count = text.length();
        if (pos + count > length) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (foldCase(input[pos + i]) != foldCase(text.charAt(i))) {
                return false;
            }
        }
        pos += count;
        return true;
    }

    public static boolean isWhitespace(char c) {
        return c == ' ' || c == '\t' || c == '\r' || c == '\n';
    }

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    public static char foldCase(char c) {
        return Character.toLowerCase(c);
    }

    public abstract void parse();

    public abstract void reset();
}
