/*
 * Reads a text-appearance style into fields once, then paints it onto a TextPaint: typeface, faked
 * bold or italic, size, letter spacing, colour and shadow. updateDrawState calls applyFont, which
 * either uses a font already in the ResourcesCompat cache or sets a fallback at once and starts an
 * async fetch. FontDrawCallback then paints the fetched font. typeface and fontLoaded are shared
 * by loadFont, fetchFont and applyDefaultTypeface. Once a load has finished, later calls reuse the
 * stored typeface, and applyDefaultTypeface fills typeface only while it is null.
 */
package app.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.resources.TextAppearanceFontCallback;

import app.dispatch.StyleableHelpers;

public final class TextAppearanceSpec {
    /**
     * Null until applyDefaultTypeface, loadFont or a fetch result fills it. Every assignment
     * applies textStyle first.
     */
    public Typeface typeface;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    public final String fontFamilyName;
    /**
     * Read from index 1 with default 1. In applyDefaultTypeface, 1, 2 and 3 map to sans serif,
     * serif and monospace; any other value gives Typeface.DEFAULT.
     */
    public final int fontFamily;
    /**
     * Zero when the chosen attribute has no resource. Zero makes hasFontResource false and makes
     * fetchFont skip fetching.
     */
    public final int fontId;
    /**
     * Set once any load attempt ends, whether or not it succeeded. After that loadFont returns
     * typeface as is and fetchFont answers at once.
     */
    public boolean fontLoaded = false;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public float textSize;
    public ColorStateList textColor;
    /**
     * Uses Typeface style bits, 1 for bold and 2 for italic.
     */
    public final int textStyle;

    public TextAppearanceSpec(Context context, int styleRes) {
        // The indices below address positions in StyleableHelpers.TEXT_APPEARANCE_ATTRS. This
        // array is recycled before the second read.
        TypedArray typedArray = context.obtainStyledAttributes(styleRes, StyleableHelpers.TEXT_APPEARANCE_ATTRS);
        this.textSize = typedArray.getDimension(0, 0.0f);
        this.textColor = ThemeAttrs.readColorStateList(context, typedArray, 3);
        ThemeAttrs.readColorStateList(context, typedArray, 4);
        ThemeAttrs.readColorStateList(context, typedArray, 5);
        this.textStyle = typedArray.getInt(2, 0);
        this.fontFamily = typedArray.getInt(1, 1);
        // Index 12 wins when it has a value, else 10, and both fontId and fontFamilyName come from
        // it. A plain family-name string therefore gives fontId 0 plus a name.
        int fontIndex = typedArray.hasValue(12) ? 12 : 10;
        this.fontId = typedArray.getResourceId(fontIndex, 0);
        this.fontFamilyName = typedArray.getString(fontIndex);
        typedArray.getBoolean(14, false);
        this.shadowColor = ThemeAttrs.readColorStateList(context, typedArray, 6);
        this.shadowDx = typedArray.getFloat(7, 0.0f);
        this.shadowDy = typedArray.getFloat(8, 0.0f);
        this.shadowRadius = typedArray.getFloat(9, 0.0f);
        typedArray.recycle();
        TypedArray spacingArray = context.obtainStyledAttributes(styleRes, StyleableHelpers.LETTER_SPACING_ATTRS);
        // Records whether spacing was set at all, so an unset 0.0 default is never pushed onto the
        // paint.
        this.hasLetterSpacing = spacingArray.hasValue(0);
        this.letterSpacing = spacingArray.getFloat(0, 0.0f);
        spacingArray.recycle();
    }

    public final void applyFont(Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
        // A cached font is painted synchronously and no fetch starts.
        if (this.hasFontResource(context)) {
            this.applyTypefaceToPaint(context, textPaint, this.loadFont(context));
            return;
        }
        this.applyDefaultTypeface();
        this.applyTypefaceToPaint(context, textPaint, this.typeface);
        // The fallback is painted first so text draws at once. The fetch result repaints later
        // through FontDrawCallback.
        this.fetchFont(context, new FontDrawCallback(this, context, textPaint, callback));
    }

    public final void applyTypefaceToPaint(Context context, TextPaint textPaint, Typeface typeface) {
        // The system weight adjustment is used when one applies, and otherwise the typeface as
        // given.
        Typeface adjusted = FontWeightAdjuster.createAdjustedTypeface(context.getResources().getConfiguration(), typeface);
        if (adjusted != null) {
            typeface = adjusted;
        }
        textPaint.setTypeface(typeface);
        // Fake the styles the typeface itself does not provide
        int missingStyle = this.textStyle & ~typeface.getStyle();
        // For example, textStyle 3 on a typeface whose style is 1 leaves missingStyle 2. That
        // gives no fake bold but a skew of -0.25.
        textPaint.setFakeBoldText((missingStyle & 1) != 0);
        textPaint.setTextSkewX((missingStyle & 2) != 0 ? -0.25f : 0.0f);
        textPaint.setTextSize(this.textSize);
        // When unset, the paint keeps whatever spacing it already had.
        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }

    public final void applyDefaultTypeface() {
        // A family name is tried first and is only used while typeface is still null.
        if (this.typeface == null) {
            String fontFamilyName = this.fontFamilyName;
            if (fontFamilyName != null) {
                this.typeface = Typeface.create(fontFamilyName, this.textStyle);
            }
        }
        if (this.typeface == null) {
            int fontFamily = this.fontFamily;
            // For example, fontFamily 2 gives Typeface.SERIF, and with textStyle 1 the next line
            // makes it bold serif.
            this.typeface = fontFamily != 1 ? (fontFamily != 2 ? (fontFamily != 3 ? Typeface.DEFAULT : Typeface.MONOSPACE) : Typeface.SERIF) : Typeface.SANS_SERIF;
            this.typeface = Typeface.create(this.typeface, this.textStyle);
        }
    }

    public final boolean hasFontResource(Context context) {
        Typeface typeface;
        int fontId = this.fontId;
        Typeface typeface2 = typeface = null;
        // True only for a nonzero fontId, an unrestricted context and a font already in the
        // ResourcesCompat cache; it never starts a load.
        if (fontId != 0) {
            typeface2 = typeface;
            if (!context.isRestricted()) {
                typeface2 = ResourcesCompat.getCachedFont(context, fontId);
            }
        }
        if (typeface2 != null) return true;
        return false;
    }

    public final Typeface loadFont(Context context) {
        // After the first attempt the stored typeface is returned without loading again.
        if (this.fontLoaded) return this.typeface;
        if (!context.isRestricted()) {
            try {
                // A null result leaves typeface null for the fallback below. A thrown exception
                // skips the assignment and keeps the earlier typeface.
                this.typeface = ResourcesCompat.getFont(context, this.fontId);
                if (this.typeface != null) {
                    this.typeface = Typeface.create(this.typeface, this.textStyle);
                }
            }
            catch (UnsupportedOperationException unsupportedOperationException) {
                // falls back to the default typeface below
            }
            catch (Resources.NotFoundException notFoundException) {
                // falls back to the default typeface below
            }
            catch (Exception exception) {
                Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, exception);
            }
        }
        // Runs on every path, so a failed or null load still ends with a fallback typeface.
        this.applyDefaultTypeface();
        // Set even after a failure, so a failed font is not retried by loadFont.
        this.fontLoaded = true;
        return this.typeface;
    }

    public final void fetchFont(final Context context, final TextAppearanceFontCallback callback) {
        // Either branch leaves a typeface in place before any callback is made.
        if (this.hasFontResource(context)) {
            this.loadFont(context);
        } else {
            this.applyDefaultTypeface();
        }
        int fontId = this.fontId;
        // Zero means there is nothing to fetch, so the current typeface is final.
        if (fontId == 0) {
            this.fontLoaded = true;
        }
        if (this.fontLoaded) {
            // Here immediate is true; the async results below pass false.
            callback.onFontRetrieved(this.typeface, true);
            return;
        }
        try {
            ResourcesCompat.FontCallback fontCallback = new ResourcesCompat.FontCallback(){

                @Override
                public final void onFontRetrievalFailed(int reason) {
                    // Marking the spec loaded on failure makes later fetchFont calls answer at
                    // once with the fallback.
                    TextAppearanceSpec.this.fontLoaded = true;
                    callback.onFontRetrievalFailed(reason);
                }

                @Override
                public final void onFontRetrieved(Typeface typeface) {
                    TextAppearanceSpec textAppearance = TextAppearanceSpec.this;
                    // The fetched typeface gets textStyle applied, just as synchronous loads do.
                    textAppearance.typeface = Typeface.create(typeface, textAppearance.textStyle);
                    textAppearance = TextAppearanceSpec.this;
                    textAppearance.fontLoaded = true;
                    callback.onFontRetrieved(textAppearance.typeface, false);
                }
            };
            if (context.isRestricted()) {
                // A restricted context cannot load resources, so failure is reported
                // asynchronously with reason -4.
                fontCallback.callbackFailAsync(-4, null);
            } else {
                // The request uses style 0 and a fresh TypedValue; fontCallback above receives the
                // outcome.
                ResourcesCompat.getFont(context, fontId, new TypedValue(), 0, fontCallback);
            }
            return;
        }
        catch (Resources.NotFoundException notFoundException) {
            // A missing resource is reported as reason 1 and marks the spec loaded.
            this.fontLoaded = true;
            callback.onFontRetrievalFailed(1);
            return;
        }
        catch (Exception exception) {
            Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, exception);
        }
        this.fontLoaded = true;
        // Reached only after a logged unexpected exception; reports reason -3.
        callback.onFontRetrievalFailed(-3);
    }

    public final void updateDrawState(Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
        this.applyFont(context, textPaint, callback);
        ColorStateList colorStateList = this.textColor;
        // The colour is chosen for the paint's drawableState; with no textColor the text is black.
        int color = colorStateList != null ? colorStateList.getColorForState(textPaint.drawableState, colorStateList.getDefaultColor()) : Color.BLACK;
        textPaint.setColor(color);
        float radius = this.shadowRadius;
        float dx = this.shadowDx;
        float dy = this.shadowDy;
        // The shadow color falls back to 0 when shadowColor is null.
        color = this.shadowColor != null ? this.shadowColor.getColorForState(textPaint.drawableState, this.shadowColor.getDefaultColor()) : 0;
        textPaint.setShadowLayer(radius, dx, dy, color);
    }

}
