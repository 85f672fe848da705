package localization;

import java.util.HashMap;

/**
 * The texts of error messages, by key; an unknown key is its own text.
 */
public final class Messages {
    public static final HashMap<String, String> TEXTS = new HashMap<>();

    static {
        TEXTS.put("color.value.outside.range.0.255", "Color value outside range 0-255.");
    }

    public static String get(String key) {
        String text = TEXTS.get(key);
        return text != null ? text : key;
    }
}
