package com.elnovel.beescan.view.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.elnovel.beescan.R;

/**
 * A signature image placed over a page with one finger: dragging it moves it, dragging the round
 * handle at its lower right corner scales and turns it about its centre. The view covers its
 * parent, and the image sits at the centre point, drawn at mScale and turned by mDegree (degrees,
 * clockwise). getImageMatrix stays the identity, as the image is drawn by onDraw.
 */
public class SingleTouchView extends ImageView {
    public Bitmap bitmap;
    /**
     * Drawn under the image at its size and turn, to show the area being placed.
     */
    public Bitmap overlay;
    public PointF center = new PointF();
    public float mScale = 1f;
    public float mDegree = 0f;
    public Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float handleRadius;
    /**
     * 0 no gesture, 1 moving, 2 scaling and turning.
     */
    public int mode;
    public float lastX, lastY, startScale, startDegree, startDistance, startAngle;

    public SingleTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        handlePaint.setColor(ContextCompat.getColor(context, R.color.teal_200));
    }

    public void setImageBitamp(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setImageBitamp_fugai(Bitmap overlay) {
        this.overlay = overlay;
        invalidate();
    }

    public void setImageScale(float scale) {
        mScale = scale;
        invalidate();
    }

    public void setCenterPoint(PointF point) {
        center.set(point);
        invalidate();
    }

    public float getmScale() {
        return mScale;
    }

    public float getmDegree() {
        return mDegree;
    }

    /**
     * The left edge, in this view, of the box around the scaled and turned image.
     */
    public float getLeft_distance() {
        return bounds().left;
    }

    public float gettop_distance() {
        return bounds().top;
    }

    /**
     * The size given is replaced by the parent's, so the image can be moved anywhere over it.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        super.setLayoutParams(params);
    }

    public Matrix drawMatrix() {
        Matrix matrix = new Matrix();
        matrix.setScale(mScale, mScale);
        matrix.postRotate(mDegree);
        matrix.postTranslate(center.x, center.y);
        matrix.preTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        return matrix;
    }

    public RectF bounds() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawMatrix().mapRect(rect);
        return rect;
    }

    /**
     * The lower right corner of the image, where the handle is drawn.
     */
    public float[] handlePoint() {
        float[] point = {bitmap.getWidth(), bitmap.getHeight()};
        drawMatrix().mapPoints(point);
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = drawMatrix();
        if (overlay != null) {
            canvas.drawBitmap(overlay, matrix, null);
        }
        canvas.drawBitmap(bitmap, matrix, null);
        float[] handle = handlePoint();
        canvas.drawCircle(handle[0], handle[1], handleRadius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] handle = handlePoint();
                float[] local = {x, y};
                Matrix inverse = new Matrix();
                drawMatrix().invert(inverse);
                inverse.mapPoints(local);
                if (Math.hypot(x - handle[0], y - handle[1]) <= 2 * handleRadius) {
                    mode = 2;
                    startScale = mScale;
                    startDegree = mDegree;
                    startDistance = (float) Math.hypot(x - center.x, y - center.y);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x));
                } else if (local[0] >= 0 && local[1] >= 0 && local[0] <= bitmap.getWidth() && local[1] <= bitmap.getHeight()) {
                    mode = 1;
                } else {
                    mode = 0;
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    center.offset(x - lastX, y - lastY);
                } else if (mode == 2 && startDistance > 0) {
                    mScale = startScale * (float) Math.hypot(x - center.x, y - center.y) / startDistance;
                    mDegree = startDegree + (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x)) - startAngle;
                }
                invalidate();
                break;
            default:
                mode = 0;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
