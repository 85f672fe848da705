/*
 * A view that draws a list of shape layers inside its padding. On every draw each layer is resized
 * to the padded area and painted with a fill paint and then, if present, a stroke paint. Layers
 * are drawn in list order, so later ones cover earlier ones.
 */
package com.elnovel.beescan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class ScanCanvasView extends View {
    public ScanCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Changes to this list are not observed; the view shows them only on its next draw, for
     * example after invalidate().
     */
    public final ArrayList<Layer> layers = new ArrayList<>();
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // Padding shrinks the area each shape is scaled to, and the canvas is translated so
        // shapes start inside the padding. For example, width 100 with padding 10 on each side
        // gives 80.
        int drawingWidth = getWidth() - paddingLeft - paddingRight;
        int drawingHeight = getHeight() - paddingTop - paddingBottom;
        // save and restore confine the padding translation to this draw.
        canvas.save();
        canvas.translate(paddingLeft, paddingTop);
        for (Layer layer : layers) {
            layer.shape.resize(drawingWidth, drawingHeight);
            layer.shape.draw(canvas, layer.fillPaint);
            if (layer.strokePaint != null) {
                layer.shape.draw(canvas, layer.strokePaint);
            }
        }
        canvas.restore();
    }

    public static final class Layer {
        public final Shape shape;
        public final Paint fillPaint;
        public final Paint strokePaint;

        public Layer(PathShape shape, Paint fillPaint, Paint strokePaint) {
            this.shape = shape;
            this.fillPaint = fillPaint;
            this.strokePaint = strokePaint;
            // The stroke paint is switched to stroke style here, so the Paint object passed in is
            // changed for every other user of it as well.
            strokePaint.setStyle(Paint.Style.STROKE);
        }
    }
}
