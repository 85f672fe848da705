package app.scan.overlay;

import android.animation.ValueAnimator;

import com.elnovel.beescan.view.ShutterButton;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final Object owner;

    public AnimatorUpdateDispatcher(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Type 0 is the shutter's progress animation. (The shrinker had merged two library
        // animator listeners, a scale and a fade of a view, into this class as further types;
        // they are not the app's and are left out.)
        switch (type) {
            case 0: {
                ShutterButton shutterButton = (ShutterButton) owner;
                int i = ShutterButton.SHUTTER_WIDTH;
                // The animator must produce Float values; an int animator would fail this unboxing
                // cast.
                shutterButton.progress = (Float) animation.getAnimatedValue();
                shutterButton.invalidate();
                break;
            }
        }
    }
}
