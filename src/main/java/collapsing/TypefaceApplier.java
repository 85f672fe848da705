package collapsing;

import android.graphics.Typeface;

import app.text.FontLoadCallback;

/**
 * Gives a loaded typeface to the text it belongs to.
 */
public class TypefaceApplier implements FontLoadCallback.Owner {
    public final Controller controller;

    public TypefaceApplier(Controller controller) {
        this.controller = controller;
    }

    /**
     * Text laid out with a typeface.
     */
    public interface Controller {
        /**
         * True when the typeface differs from the one in use.
         */
        boolean applyTypeface(Typeface typeface);

        void recalculate(boolean force);
    }
}
