/*
 * Shows a scanned bitmap with a draggable four-corner crop outline: the canvas is dimmed grey, the
 * image is drawn only inside the quadrilateral, and the corners get filled dots joined by an
 * outline. The constructor sizes the magnifier and dots from the screen and reorders the four
 * corner points by position. The public corner and touch fields are shared with outside code, and
 * draw reads them on every pass. While touchX or touchY is not -1, a round magnifier shows the
 * image at three times its size around the touch point.
 */
package app.scan.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测到边框后，显示的可编辑边框
 */
public final class CropOverlayDrawable extends Drawable {

    public Paint strokePaint;
    public Bitmap image = null;
    /**
     * Corner points are in image pixels, because draw places the bitmap with an identity matrix,
     * so canvas and image coordinates are the same.
     */
    public Point topLeft, bottomRight, topRight, bottomLeft;
    //触控时上放大镜的坐标
    public int touchX, touchY;
    //放大镜半径
    public int radius = 80;
    //矩形顶点的小圆圈半径
    public int dotRadius = 25;
    /**
     * The circle is centred at (radius, radius), so it fills a square of side 2*radius from the
     * origin; draw moves it into place with translate.
     */
    public Path cornerPath = new Path();
    public Matrix magnifierMatrix = new Matrix();
    public Paint linePaint = new Paint();

    public CropOverlayDrawable(Context context,Bitmap image, Point topLeft, Point topRight, Point bottomRight, Point bottomLeft) {
        strokePaint = new Paint();
        strokePaint.setARGB(200, 50, 50, 50);
        strokePaint.setStrokeWidth(1);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        touchY = -1;
        touchX = -1;
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        // 获取屏幕对象
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Magnifier radius is a tenth of the shorter screen side, and the dots are a quarter of
        // that; a 1080x1920 screen gives radius 108 and dotRadius 27.
        radius = Math.min(manager.getDefaultDisplay().getWidth(), manager.getDefaultDisplay().getHeight()) / (10  );
        dotRadius = radius / 4;
        this.image = image;
        // 放大镜外边界路径
        cornerPath.addCircle(radius, radius, radius, Path.Direction.CW);
        // 放大镜放大图像
        magnifierMatrix.setScale(3.0f, 3.0f);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(3);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        sortCorners();

    }

    /**
     * 按矩形顶点从左上角开始顺时针排列
     */
    public final void sortCorners() {
        // Only the positions of the four points matter, not which field held them: the two with
        // the smallest y become the top pair and the rest the bottom pair, and within each pair
        // the smaller x goes left. For example, (10,5), (100,8), (12,90) and (95,95) give TL
        // (10,5), TR (100,8), BL (12,90) and BR (95,95). On equal y the strict comparison keeps
        // the earlier point.
        List<Point> pointList = new ArrayList<>();
        pointList.add(topLeft);
        pointList.add(topRight);
        pointList.add(bottomLeft);
        pointList.add(bottomRight);
        Point point_1, point_2, point_3, point_4;
        Point temp_1 = new Point(), temp_2 = new Point(), temp_3 = new Point(), temp_4 = new Point();

        temp_1 = pointList.get(0);
        int fisrt= 0,sec = 0;
        for (int i = 1; i < 4; i++)
            if (temp_1.y > pointList.get(i).y) {
                temp_1 = pointList.get(i);
                fisrt = i;
            }
        pointList.remove(fisrt);
        temp_2 = pointList.get(0);
        for (int i = 1; i < 3; i++)
            if (temp_2.y > pointList.get(i).y){
                temp_2 = pointList.get(i);
                sec = i;
            }
        pointList.remove(sec);
        temp_3 = pointList.get(0);
        temp_4 = pointList.get(1);
        if (temp_1.x < temp_2.x) {
            point_1 = temp_1;
            point_2 = temp_2;
        } else {
            point_1 = temp_2;
            point_2 = temp_1;
        }
        if (temp_3.x < temp_4.x) {
            point_3 = temp_3;
            point_4 = temp_4;
        } else {
            point_3 = temp_4;
            point_4 = temp_3;
        }
        Log.e("udate point",point_1 + "  "+point_2 +"  " +point_4 +"   " + point_2);
        topLeft = point_1;
        topRight = point_2;
        bottomRight = point_4;
        bottomLeft = point_3;
    }

    @Override
    public final void draw(Canvas canvas) {
        Path _strokePath = new Path();
        Paint _strokePaint_out = new Paint();
        _strokePaint_out.setStyle(Paint.Style.STROKE);
        _strokePaint_out.setStrokeCap(Paint.Cap.ROUND);
        _strokePaint_out.setAntiAlias(true);
        _strokePaint_out.setColor( Color.rgb(30,35,66));
        _strokePaint_out.setStrokeWidth(3);

        // The translucent grey fills the whole canvas; the save and clip that follow let the image
        // show only inside the quadrilateral. The restore removes the clip so the dots and outline
        // are not cut off at its edge.
        canvas.drawColor(0x88333333);
        canvas.save();

        Path _clipPath = new Path();
        _clipPath.moveTo(topLeft.x, topLeft.y);
        _clipPath.lineTo(topRight.x, topRight.y);
        _clipPath.lineTo(bottomRight.x, bottomRight.y);
        _clipPath.lineTo(bottomLeft.x, bottomLeft.y);
        _clipPath.lineTo(topLeft.x, topLeft.y);
        _clipPath.close();

        canvas.clipPath(_clipPath);
        canvas.drawBitmap(image, new Matrix(), null);
        canvas.restore();

        _strokePaint_out.setStyle(Paint.Style.FILL);
        _strokePaint_out.setColor(Color.rgb(33, 149, 243));
        _strokePaint_out.setAntiAlias(true);
        //分开绘制
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        canvas.drawCircle(topLeft.x, topLeft.y, dotRadius, _strokePaint_out);
        canvas.drawCircle(topRight.x, topRight.y, dotRadius, _strokePaint_out);
        canvas.drawCircle(bottomLeft.x, bottomLeft.y, dotRadius, _strokePaint_out);
        canvas.drawCircle(bottomRight.x, bottomRight.y, dotRadius, _strokePaint_out);

        _strokePath.moveTo(topLeft.x, topLeft.y);
        _strokePath.lineTo(topRight.x, topRight.y);
        _strokePath.lineTo(bottomRight.x, bottomRight.y);
        _strokePath.lineTo(bottomLeft.x, bottomLeft.y);
        _strokePath.close();

        _strokePaint_out.setStyle(Paint.Style.STROKE);

        canvas.drawPath(_strokePath, _strokePaint_out);
        //在触控时绘画放大镜
        if (touchY != -1 || touchX != -1) {
            canvas.save();
            //放大镜绘制逻辑
            if (touchX < image.getWidth() / 2 && touchY < image.getWidth() / 2) {
                canvas.translate(image.getWidth() - radius * 2 - 10, 10);
            } else {
                canvas.translate(10, 10);
            }
            // The white ring is drawn before the clip, so the image drawn next covers the inner
            // half of its stroke.
            linePaint.setColor(Color.WHITE);
            linePaint.setStrokeWidth(5);
            canvas.drawPath(cornerPath, linePaint);
            linePaint.setColor(Color.BLACK);
            linePaint.setStrokeWidth(3);
            canvas.clipPath(cornerPath);
            // Moves the canvas so the touch point, once scaled by 3, lands on the circle centre.
            // With radius 108 and a touch at (200,300), the shift is (-492,-792), and pixel
            // (200,300), scaled to (600,900), falls at (108,108).
            canvas.translate(radius-touchX * 3, radius - touchY * 3);
            canvas.drawBitmap(image, magnifierMatrix, null);
            canvas.restore();
            // A second pass without the clip draws the blue ring over the magnified image, so the
            // border stays whole.
            canvas.save();
            if (touchX < image.getWidth() / 2 && touchY < image.getWidth() / 2) {
                canvas.translate(image.getWidth() - radius * 2 - 10, 10);
            } else {
                canvas.translate(10, 10);
            }
            linePaint.setColor(Color.rgb(33, 149, 243));
            linePaint.setStrokeWidth(5);
            canvas.drawPath(cornerPath, linePaint);
            linePaint.setColor(Color.BLACK);
            linePaint.setStrokeWidth(2);
            canvas.restore();
            // The crosshair is drawn in untranslated coordinates at the circle centre, which is
            // the translate offset plus radius, for example (width - radius - 10, radius + 10).
            // Each arm reaches 15 px from the centre.
            if (touchX < image.getWidth() / 2 && touchY < image.getWidth() / 2) {
                canvas.drawLine(image.getWidth() - radius - 10 - 15, radius + 10, image.getWidth() - radius - 10 + 15, radius + 10, linePaint);
                canvas.drawLine(image.getWidth() - radius - 10, radius - 15 + 10, image.getWidth() - radius - 10, radius + 15 + 10, linePaint);
            } else {
                canvas.drawLine(radius - 15 + 10, radius + 10, radius + 15 + 10, radius + 10, linePaint);
                canvas.drawLine(radius + 10, radius - 15 + 10, radius + 10, radius + 15 + 10, linePaint);
            }
        }
    }

    @Override
    public final void setAlpha(int i) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        // The image and overlay are translucent in parts, so no single opacity is reported.
        return PixelFormat.UNKNOWN;
    }
}
