package com.obrevio.tools;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's native edge finder libImgFun.so, which no registry serves. The app's own
 * com.obrevio.tools.LibImgFun calls System.loadLibrary("ImgFun") and declares the native method
 * ImgFunInt(path). The app runs here under Robolectric, and this class is registered as the
 * shadow of LibImgFun (src/test/resources/robolectric.properties: shadows=...). Robolectric then
 * instruments LibImgFun: its System.loadLibrary becomes a no-op and the native method calls
 * {@link #ImgFunInt(String)}. (A real JNI library built from a C shim works on the plain JVM too,
 * but the JDK binds a native library to one class loader only, so it fails once a second
 * Robolectric sandbox or a plain test loads it in the same JVM.)
 *
 * It finds a light page on a darker background with OpenCV (served by org.bytedeco:opencv):
 * Otsu threshold, outer contours, and the largest convex four-cornered outline that covers at
 * least a tenth of the image. The result is x,y of the top-left, top-right, bottom-right and
 * bottom-left corners in the pixels of the given image (the app passes a copy 250 pixels wide).
 * With no such outline it gives the corners of the whole image; with an unreadable file, zeros.
 */
@Implements(LibImgFun.class)
public final class ShadowLibImgFun {
    static {
        Loader.load(opencv_java.class);
    }

    @Implementation
    public static int[] ImgFunInt(String path) {
        Mat image = Imgcodecs.imread(path, Imgcodecs.IMREAD_GRAYSCALE);
        if (image.empty()) {
            return new int[8];
        }
        int w = image.cols();
        int h = image.rows();
        Imgproc.GaussianBlur(image, image, new Size(5, 5), 0);
        Imgproc.threshold(image, image, 0, 255, Imgproc.THRESH_BINARY | Imgproc.THRESH_OTSU);
        List<MatOfPoint> contours = new ArrayList<>();
        Imgproc.findContours(image, contours, new Mat(), Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);
        Point[] page = {new Point(0, 0), new Point(w - 1, 0), new Point(w - 1, h - 1), new Point(0, h - 1)};
        double largest = w * h / 10.0;
        for (MatOfPoint contour : contours) {
            MatOfPoint2f curve = new MatOfPoint2f(contour.toArray());
            MatOfPoint2f outline = new MatOfPoint2f();
            Imgproc.approxPolyDP(curve, outline, 0.02 * Imgproc.arcLength(curve, true), true);
            double area = Imgproc.contourArea(outline);
            if (outline.total() == 4 && area > largest
                    && Imgproc.isContourConvex(new MatOfPoint(outline.toArray()))) {
                largest = area;
                page = outline.toArray();
            }
        }
        // Top-left has the smallest x+y, bottom-right the largest; top-right the largest x-y,
        // bottom-left the smallest.
        Point tl = page[0], tr = page[0], br = page[0], bl = page[0];
        for (Point p : page) {
            if (p.x + p.y < tl.x + tl.y) tl = p;
            if (p.x + p.y > br.x + br.y) br = p;
            if (p.x - p.y > tr.x - tr.y) tr = p;
            if (p.x - p.y < bl.x - bl.y) bl = p;
        }
        return new int[] {(int) tl.x, (int) tl.y, (int) tr.x, (int) tr.y,
                (int) br.x, (int) br.y, (int) bl.x, (int) bl.y};
    }
}
