package app.dispatch;

import com.elnovel.beescan.R;

/**
 * Styleable and number helpers of the text and dispatch code.
 */
public final class StyleableHelpers {
    /**
     * textSize, typeface, textStyle, textColor, textColorHint, textColorLink, shadowColor,
     * shadowDx, shadowDy, shadowRadius, android:fontFamily, textFontWeight, fontFamily,
     * fontVariationSettings, textAllCaps: the indices TextAppearanceSpec reads.
     */
    public static final int[] TEXT_APPEARANCE_ATTRS = {android.R.attr.textSize, android.R.attr.typeface,
            android.R.attr.textStyle, android.R.attr.textColor, android.R.attr.textColorHint,
            android.R.attr.textColorLink, android.R.attr.shadowColor, android.R.attr.shadowDx,
            android.R.attr.shadowDy, android.R.attr.shadowRadius, android.R.attr.fontFamily,
            android.R.attr.textFontWeight, R.attr.fontFamily, R.attr.fontVariationSettings, R.attr.textAllCaps};

    public static final int[] LETTER_SPACING_ATTRS = {android.R.attr.letterSpacing};

    public static int clamp(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    /**
     * The exception to report for a failed task; it is reported as it is.
     */
    public static Object recoverCause(Throwable cause) {
        return cause;
    }

    /**
     * The stack frame a result is reported from; no frames are recorded, so it is the one given.
     */
    public static Object getCallerFrame(Object frame) {
        return frame;
    }
}
