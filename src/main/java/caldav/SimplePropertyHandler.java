package caldav;

/**
 * Plain values by kind: 0 Long, 1 Integer, 2 Date.
 */
public final class SimplePropertyHandler extends ValueHandler {
    public SimplePropertyHandler(int kind) {
        super(kind == 0 ? Long.class : kind == 1 ? Integer.class : java.util.Date.class);
    }
}
