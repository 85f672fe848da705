/*
 * onDraw paints a full white ring, a colored arc over it for progress, and a filled inner circle
 * whose alpha follows the enabled and pressed states. The setters and state changes only store
 * values and invalidate.
 */
package com.elnovel.beescan.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.scan.overlay.AnimatorUpdateDispatcher;

/**
 * The camera's shutter: a filled circle inside a ring whose arc shows progress from 0 to 1 (the
 * auto-capture countdown). Pressed and disabled states dim the circle.
 */
public class ShutterButton extends View {
    /**
     * Width of the ring, in dp.
     */
    public static int SHUTTER_WIDTH = 5;
    public float progress;
    public int buttonArcColor = Color.WHITE;
    public int innerCircleColor = Color.WHITE;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcBounds = new RectF();
    public ValueAnimator animator;

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * A running animation is cancelled first, so a later call always wins; with animate, progress
     * moves from its current value to the target over 100 ms.
     */
    public void setProgress(float progress, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            this.progress = progress;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(100);
        animator.addUpdateListener(new AnimatorUpdateDispatcher(0, this));
        animator.start();
    }

    public void setButtonArcColor(int color) {
        buttonArcColor = color;
        invalidate();
    }

    public void setInnerCircleColor(int color) {
        innerCircleColor = color;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressed and enabled changes alter the inner circle, so they need a redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Ring width in pixels: 5 dp at density 3 is 15 px.
        float ring = SHUTTER_WIDTH * getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by half the stroke so that the ring stays inside the view: a 150 px view gives
        // radius 67.5.
        float radius = Math.min(cx, cy) - ring / 2;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring);
        // setColor also resets alpha, so the previous draw's dimming doesn't carry over.
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(buttonArcColor);
        // The arc starts at 12 o'clock and runs clockwise; progress 0.25 sweeps 90 degrees.
        canvas.drawArc(arcBounds, -90, 360 * progress, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(innerCircleColor);
        if (!isEnabled()) {
            paint.setAlpha(80);
        } else if (isPressed()) {
            paint.setAlpha(170);
        }
        // With a 15 px ring the radius is 67.5 - 22.5 = 45, leaving a gap of one ring width inside
        // the ring's inner edge at 60.
        canvas.drawCircle(cx, cy, radius - ring * 1.5f, paint);
    }
}
