/*
 * Parses property text as the same string, unchanged; null stays null.
 */
package caldav;

public final class TextPropertyHandler extends ValueHandler {
    public TextPropertyHandler() {
        super(String.class);
    }

    @Override
    public Object parse(String text) {
        return text;
    }
}
