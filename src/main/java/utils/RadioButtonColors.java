package utils;

import android.view.View;

import com.elnovel.beescan.R;
import com.google.android.material.color.MaterialColors;

/**
 * Styleable and colour helpers of the material widgets.
 */
public final class RadioButtonColors {
    /**
     * buttonTint, then useMaterialThemeColors.
     */
    public static final int[] RADIO_BUTTON_STYLEABLE = {R.attr.buttonTint, R.attr.useMaterialThemeColors};

    /**
     * The theme colour of attr in the view's context; a missing attribute throws.
     */
    public static int resolveColor(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }

    /**
     * fg laid over bg at the given opacity (1 gives fg itself).
     */
    public static int blendColor(float ratio, int bg, int fg) {
        return MaterialColors.layer(bg, fg, ratio);
    }
}
