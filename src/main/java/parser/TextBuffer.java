package parser;

/**
 * Growable char buffer that is cleared and reused between parses.
 */
public final class TextBuffer {
    public char[] chars = new char[16];
    public int length;

    public void append(char c) {
        if (length == chars.length) {
            chars = java.util.Arrays.copyOf(chars, length * 2);
        }
        chars[length++] = c;
    }

    public void clear() {
        length = 0;
    }

    @Override
    public String toString() {
        return new String(chars, 0, length);
    }
}
