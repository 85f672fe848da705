/*
 * An image view that clips its drawing to a rounded rectangle before the image is drawn. Radii
 * come from XML attributes as pixel dimensions. If any of the four per-corner radii is non-zero,
 * they are used as given; otherwise every corner uses the default radius. onLayout caches the view
 * size that onDraw needs to build the clip path.
 */
package com.elnovel.beescan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import util.StyleableAttrs;

/**
 * ImageView可以设置四个角的圆角弧度
 */
public class RoundImageView extends AppCompatImageView {
    public float topLeftRadius;//左上角
    public float topRightRadius;//右上角
    public float bottomLeftRadius;//左下角
    public float bottomRightRadius;//右下角
    public float defaultRadius;//默认圆角弧度12px
    public float viewWidth;
    public float viewHeight;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ROUND_IMAGE_VIEW_ATTRS);
        // Attribute indices: 2 is the default radius, 3 top-left, 4 top-right, 0 bottom-left and 1
        // bottom-right; getDimension returns pixels, and the fallback 12 is taken as pixels too.
        defaultRadius = a.getDimension(2, 12);
        topLeftRadius = a.getDimension(3, 0);
        topRightRadius = a.getDimension(4, 0);
        bottomLeftRadius = a.getDimension(0, 0);
        bottomRightRadius = a.getDimension(1, 0);
        a.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Once any corner has its own radius the default is ignored, so a corner left at 0 stays
        // square.
        if (topLeftRadius != 0f || topRightRadius != 0f || bottomLeftRadius != 0f || bottomRightRadius != 0f) {
            // Before the first layout both sizes are 0, so nothing is clipped; the check compares
            // against the default radius even when per-corner radii are used.
            if (viewWidth > defaultRadius && viewHeight > defaultRadius) {
                Path path = new Path();
                path.moveTo(topLeftRadius, 0);
                path.lineTo(viewWidth - topRightRadius, 0);
                //四段弧
                path.quadTo(viewWidth, 0, viewWidth, topRightRadius);
                path.lineTo(viewWidth, viewHeight - bottomRightRadius);
                path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);
                path.lineTo(bottomLeftRadius, viewHeight);
                path.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);
                path.lineTo(0, topLeftRadius);
                path.quadTo(0, 0, topLeftRadius, 0);
                canvas.clipPath(path);
            }
        } else {
            if (viewWidth > defaultRadius && viewHeight > defaultRadius) {
                Path path = new Path();
                // Each corner is a quadratic curve whose control point is the rectangle's corner;
                // for a 200x100 view with radius 12, the top edge runs from (12,0) to (188,0) and
                // then curves to (200,12).
                path.moveTo(defaultRadius, 0);
                path.lineTo(viewWidth - defaultRadius, 0);
                //四段弧
                path.quadTo(viewWidth, 0, viewWidth, defaultRadius);
                path.lineTo(viewWidth, viewHeight - defaultRadius);
                path.quadTo(viewWidth, viewHeight, viewWidth - defaultRadius, viewHeight);
                path.lineTo(defaultRadius, viewHeight);
                path.quadTo(0, viewHeight, 0, viewHeight - defaultRadius);
                path.lineTo(0, defaultRadius);
                path.quadTo(0, 0, defaultRadius, 0);
                canvas.clipPath(path);
            }
        }
        // The clip set above stays on the canvas for the image drawn here.
        super.onDraw(canvas);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
