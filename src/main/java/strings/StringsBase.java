package strings;

/**
 * Root of the text helper classes.
 */
public class StringsBase {
}
