/*
 * Resolves colour state lists and drawables from styled attributes. It prefers loading a
 * referenced resource through ColorResources or AppCompatResources, and otherwise uses the typed
 * array's own value. It also tests for a large font scale.
 */
package app.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

import resources.ColorResources;

public final class ThemeAttrs {
    public static ColorStateList readColorStateList(Context context, TypedArray typedArray, int index) {
        int resourceId;
        // A resource id of 0 means an inline value such as a literal colour, which only the typed
        // array can read.
        if (typedArray.hasValue(index) && (resourceId = typedArray.getResourceId(index, 0)) != 0) {
            ColorStateList colorStateList = ColorResources.getColorStateList(context, resourceId);
            if (colorStateList != null) {
                return colorStateList;
            }
            // If the resource lookup returns null, the typed array's own reading is used.
            return typedArray.getColorStateList(index);
        }
        return typedArray.getColorStateList(index);
    }

    public static ColorStateList resolveColorStateList(Context context, TintTypedArray tintTypedArray, int index) {
        int resourceId;
        // Works the same as readColorStateList, but reads from a TintTypedArray.
        if (tintTypedArray.hasValue(index) && (resourceId = tintTypedArray.getResourceId(index, 0)) != 0) {
            ColorStateList colorStateList = ColorResources.getColorStateList(context, resourceId);
            if (colorStateList != null) {
                return colorStateList;
            }
            return tintTypedArray.getColorStateList(index);
        }
        return tintTypedArray.getColorStateList(index);
    }

    public static Drawable readDrawable(Context context, TypedArray typedArray, int index) {
        int resourceId;
        // Referenced drawables go through AppCompatResources, and inline values through the typed
        // array.
        if (typedArray.hasValue(index) && (resourceId = typedArray.getResourceId(index, 0)) != 0) {
            Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
            if (drawable != null) {
                return drawable;
            }
            return typedArray.getDrawable(index);
        }
        return typedArray.getDrawable(index);
    }

    public static boolean isLargeFontScale(Context context) {
        // The boundary is inclusive: a scale of 1.3 counts as large, while 1.15 does not.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }
}
