/*
 * Gives a copy of a typeface with the system font-weight adjustment added, or null when no
 * adjustment applies.
 */
package app.text;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;

import app.dispatch.StyleableHelpers;

public final class FontWeightAdjuster {
    public static Typeface createAdjustedTypeface(Configuration configuration, Typeface typeface) {
        // Configuration.fontWeightAdjustment exists from API 31; below that the result is always
        // null.
        if (Build.VERSION.SDK_INT >= 31) {
            int adjustment = configuration.fontWeightAdjustment;
            // Integer.MAX_VALUE marks the adjustment as unset. Zero changes nothing, so both
            // return null.
            if (adjustment != Integer.MAX_VALUE && adjustment != 0 && typeface != null) {
                // For example, weight 400 with an adjustment of 300 asks for 700. The sum is
                // passed to clamp with bounds 1 and 1000.
                int weight = StyleableHelpers.clamp(typeface.getWeight() + configuration.fontWeightAdjustment, 1, 1000);
                return Typeface.create(typeface, weight, typeface.isItalic());
            }
        }
        return null;
    }
}
