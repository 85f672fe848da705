/*
 * Checks the native corner finder on a synthetic photo: a light quadrilateral is drawn on a dark
 * image, written as JPEG, and passed by path to LibImgFun.ImgFunInt. The eight returned ints must
 * match the drawn corners within 3 pixels, and a missing file must yield eight zeros.
 */
package com.obrevio.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LibImgFunTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void findsTheCornersOfALightPageOnADarkBackground() {
        // Corner coordinates as x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left.
        int[] page = {40, 30, 215, 48, 200, 300, 28, 282};   // TL, TR, BR, BL
        // The OpenCV native library must load before any Mat is created.
        OpenCVLoader.initDebug();
        // The Mat has 330 rows and 250 columns, so every corner above lies inside the image.
        Mat image = new Mat(330, 250, CvType.CV_8UC3, new Scalar(50, 60, 40));
        Imgproc.fillConvexPoly(image, new MatOfPoint(new Point(page[0], page[1]), new Point(page[2], page[3]),
                new Point(page[4], page[5]), new Point(page[6], page[7])), new Scalar(235, 240, 245));
        String path = new File(tmp.getRoot(), "page.jpeg").getPath();
        // JPEG compression blurs the edges a little, which the 3-pixel tolerance below absorbs.
        Imgcodecs.imwrite(path, image);

        int[] corners = LibImgFun.ImgFunInt(path);

        assertEquals(8, corners.length);
        for (int i = 0; i < 8; i++) {
            assertEquals("corner value " + i, page[i], corners[i], 3);
        }
        // A path with no file yields eight zeros instead of throwing.
        assertArrayEquals(new int[8], LibImgFun.ImgFunInt(new File(tmp.getRoot(), "none.jpeg").getPath()));
    }
}
