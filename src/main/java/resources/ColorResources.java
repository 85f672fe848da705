package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import app.text.ThemeAttrs;

/**
 * Colours from resources and styled attributes, on every API level.
 */
public class ColorResources {
    public static ColorStateList getColorStateList(Context context, int id) {
        return AppCompatResources.getColorStateList(context, id);
    }

    /**
     * The colour list at index: its resource first, else the value in the array.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index) {
        return ThemeAttrs.readColorStateList(context, typedArray, index);
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
