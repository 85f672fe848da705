package app.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * Wraps a caller's callback so the paint is updated before that callback runs.
 */
public final class FontDrawCallback extends androidx.activity.result.c {
    public final TextAppearanceSpec textAppearance;
    public final Context context;
    public final TextPaint paint;
    public final androidx.activity.result.c callback;

    public FontDrawCallback(TextAppearanceSpec textAppearance, Context context, TextPaint paint, androidx.activity.result.c callback) {
        this.textAppearance = textAppearance;
        this.context = context;
        this.paint = paint;
        this.callback = callback;
    }

    /**
     * On failure the paint keeps the default typeface already set by applyFont.
     */
    @Override
    public final void B(int reason) {
        this.callback.B(reason);
    }

    @Override
    public final void C(Typeface typeface, boolean immediate) {
        // The paint is updated first so the wrapped callback sees the fetched typeface.
        this.textAppearance.applyTypefaceToPaint(this.context, this.paint, typeface);
        this.callback.C(typeface, immediate);
    }
}
