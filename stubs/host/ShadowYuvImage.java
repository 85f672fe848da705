package host;

import android.graphics.Rect;
import android.graphics.YuvImage;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfInt;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the platform's native YUV-to-JPEG encoder behind android.graphics.YuvImage, which
 * the app's host here (Robolectric) leaves out: there compressToJpeg writes nothing. The camera
 * screen turns each NV21 preview frame into a JPEG this way before it looks for the page. This
 * Robolectric shadow (registered in src/test/resources/robolectric.properties) does the same work
 * with OpenCV (org.bytedeco:opencv): NV21 to BGR, the given rectangle cut out, encoded as JPEG at
 * the given quality. Only the NV21 format, the one the camera delivers, is handled.
 */
@Implements(YuvImage.class)
public final class ShadowYuvImage {
    static {
        Loader.load(opencv_java.class);
    }

    @RealObject private YuvImage image;

    @Implementation
    public boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        int width = image.getWidth();
        int height = image.getHeight();
        Mat yuv = new Mat(height * 3 / 2, width, CvType.CV_8UC1);
        yuv.put(0, 0, image.getYuvData());
        Mat bgr = new Mat();
        Imgproc.cvtColor(yuv, bgr, Imgproc.COLOR_YUV2BGR_NV21);
        MatOfByte jpeg = new MatOfByte();
        Mat part = bgr.submat(rectangle.top, rectangle.bottom, rectangle.left, rectangle.right);
        if (!Imgcodecs.imencode(".jpg", part, jpeg, new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, quality))) {
            return false;
        }
        try {
            stream.write(jpeg.toArray());
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
