package app.io;

/**
 * The charsets IoUtils falls back to; reading marker loads the class.
 */
public final class Charsets {
    public static int marker;
}
