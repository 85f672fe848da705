package app.scan.overlay;

import android.animation.ValueAnimator;

import com.elnovel.beescan.view.ShutterButton;

import widget.AnimatedTarget;
import widget.FadeTargetView;
import widget.ScaleTargetView;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final Object owner;

    public AnimatorUpdateDispatcher(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // type selects how owner is cast: 0 for ShutterButton, 1 for ScaleTargetView, any other
        // value for FadeTargetView. A mismatched owner throws ClassCastException on the first
        // frame.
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
            case 1: {
                AnimatedTarget scaleTargetView = (ScaleTargetView) owner;
                float floatValue = (Float) animation.getAnimatedValue();
                // Uniform scale: one animated value drives both axes.
                scaleTargetView.mView.setScaleX(floatValue);
                scaleTargetView.mView.setScaleY(floatValue);
                break;
            }
            default: {
                AnimatedTarget fadeTargetView = (FadeTargetView) owner;
                float floatValue = (Float) animation.getAnimatedValue();
                fadeTargetView.mView.setAlpha(floatValue);
                break;
            }
        }
    }
}
