/*
 * Receives a font-load result and offers the typeface to the owner's controller. It recalculates
 * only when the controller reports that applyTypeface took it.
 */
package app.text;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

import collapsing.TypefaceApplier;

public final class FontLoadCallback extends TextAppearanceFontCallback {
    /**
     * While true, both results are ignored, so the controller is left untouched.
     */
    public boolean cancelled;
    public final Owner owner;
    public final Typeface typeface;

    public FontLoadCallback(TypefaceApplier owner, Typeface typeface) {
        this.typeface = typeface;
        this.owner = owner;
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        // On failure, the typeface passed at construction is applied in place of the missing one.
        if (!this.cancelled && ((TypefaceApplier) this.owner).controller.applyTypeface(this.typeface)) {
            ((TypefaceApplier) this.owner).controller.recalculate(false);
        }
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean immediate) {
        if (!this.cancelled && ((TypefaceApplier) this.owner).controller.applyTypeface(typeface)) {
            ((TypefaceApplier) this.owner).controller.recalculate(false);
        }
    }

    public interface Owner {
    }

}
