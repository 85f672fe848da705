/*
 * Records finger strokes for a signature and saves them as a cropped PNG. While a finger is down
 * the stroke grows in path and onDraw paints it live; on lift it is painted into cacheBitmap
 * through cacheCanvas and path is cleared. inkBounds grows with every touched point, and save
 * crops cacheBitmap to it. onSizeChanged creates the bitmap and canvas, so it must run before any
 * touch, draw or save.
 */
package com.elnovel.beescan.view.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad: finger strokes are drawn in penColor on a transparent cache bitmap, which save
 * writes as a PNG cut to the strokes. With canvasCode set, the saved image has backColor behind the
 * strokes instead of a transparent ground.
 */
public class LinePathView extends View {
    public Bitmap cacheBitmap;
    public Canvas cacheCanvas;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public int penColor = Color.BLACK;
    public int backColor = Color.WHITE;
    /**
     * Set by the first move; until then each new press restarts inkBounds at the press point.
     */
    public boolean touched;
    public boolean canvasCode;
    /**
     * The area the strokes cover, in view pixels.
     */
    public final Rect inkBounds = new Rect();
    public float lastX, lastY;

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(penColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(10);
    }

    public void setCanvasCode(boolean canvasCode) {
        this.canvasCode = canvasCode;
    }

    public void setPaintWidth(int width) {
        paint.setStrokeWidth(width);
    }

    public boolean getTouched() {
        return touched;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The new bitmap is transparent, so a resize drops the strokes committed so far.
        cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        touched = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Committed strokes go first, then the stroke in progress on top of them.
        canvas.drawBitmap(cacheBitmap, 0, 0, null);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!touched) {
                    inkBounds.set((int) x, (int) y, (int) x, (int) y);
                }
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses the previous point as control and the midpoint as the end, which smooths
                // the line; from (0,0) to (10,4) the curve ends at (5,2).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                touched = true;
                break;
            case MotionEvent.ACTION_UP:
                cacheCanvas.drawPath(path, paint);
                path.reset();
                break;
            default:
                // Other actions, such as cancel, leave path, bounds and the last point as they
                // are.
                return true;
        }
        inkBounds.union((int) x, (int) y);
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /**
     * Writes the strokes, with a margin of the pen width, to path as a PNG.
     */
    public void save(String path) throws IOException {
        Rect area = new Rect(inkBounds);
        int margin = (int) paint.getStrokeWidth();
        // Example: inkBounds (40,50,200,120) with a pen width of 10 becomes (30,40,210,130), so
        // round caps at the edge are kept.
        area.inset(-margin, -margin);
        if (!area.intersect(0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight())) {
            // When the widened area misses the bitmap entirely, the whole bitmap is saved.
            area.set(0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight());
        }
        Bitmap image = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        if (canvasCode) {
            // The fill goes down before the strokes, so the saved PNG is opaque.
            canvas.drawColor(backColor);
        }
        // The negative offset puts the area's top left corner at the image origin.
        canvas.drawBitmap(cacheBitmap, -area.left, -area.top, null);
        try (FileOutputStream out = new FileOutputStream(path)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
