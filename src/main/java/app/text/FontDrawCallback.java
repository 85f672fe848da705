/*
 * Forwards font-load results from TextAppearanceSpec to a caller's callback. On success it first
 * paints the new typeface onto the TextPaint.
 */
package app.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class FontDrawCallback extends TextAppearanceFontCallback {
    public final TextAppearanceSpec textAppearance;
    public final Context context;
    public final TextPaint paint;
    public final TextAppearanceFontCallback callback;

    public FontDrawCallback(TextAppearanceSpec textAppearance, Context context, TextPaint paint, TextAppearanceFontCallback callback) {
        this.textAppearance = textAppearance;
        this.context = context;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        // On failure the paint is left as it was, which is the fallback typeface applyFont already
        // set.
        this.callback.onFontRetrievalFailed(reason);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean immediate) {
        // The paint is updated before forwarding, so the caller already sees new metrics when it
        // responds.
        this.textAppearance.applyTypefaceToPaint(this.context, this.paint, typeface);
        this.callback.onFontRetrieved(typeface, immediate);
    }
}
