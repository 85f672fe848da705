/*
 * Parses property text into a Boolean: true only for "true" in any letter case, and false for
 * anything else, null included.
 */
package caldav;

public final class BooleanPropertyHandler extends ValueHandler {
    public BooleanPropertyHandler() {
        super(Boolean.class);
    }

    @Override
    public Object parse(String text) {
        return Boolean.valueOf(text);
    }
}
