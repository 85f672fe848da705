package com.elnovel.beescan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovel.beescan.AppDriver;
import com.elnovel.beescan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import db.DatabaseHelper;
import db.DbUtils;

/** Capture jobs from the main screen's new-scan button, with the camera fed pictures made here. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    /** The page's corners TL, TR, BR, BL in the upright picture the app keeps (480 x 640). */
    static final int[] PAGE = {60, 80, 420, 70, 430, 560, 50, 570};
    MyApplication app;

    @Before
    public void setUp() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        app = (MyApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * What the sensor sees, s x 640 x 480 (landscape): a light page on a dark background, the page
     * at the given corners of the upright 480 x 640 picture.
     */
    static Bitmap shot(int s, int... corners) {
        Bitmap image = Bitmap.createBitmap(640 * s, 480 * s, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(40, 50, 45));
        Path page = new Path();
        for (int i = 0; i < 8; i += 2) {
            float x = s * corners[i + 1];
            float y = s * (480 - corners[i]);
            if (i == 0) page.moveTo(x, y); else page.lineTo(x, y);
        }
        Paint paint = new Paint();
        paint.setColor(Color.rgb(235, 235, 225));
        new Canvas(image).drawPath(page, paint);
        return image;
    }

    static byte[] jpeg(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The image as an NV21 preview frame (grey: luma only). */
    static byte[] nv21(Bitmap image) {
        int n = image.getWidth() * image.getHeight();
        int[] pixels = new int[n];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        byte[] frame = new byte[n * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < n; i++) {
            frame[i] = (byte) Color.green(pixels[i]);
        }
        return frame;
    }

    /**
     * Follows from to the camera screen, lets its preview surface appear and makes the camera hand
     * picture to the code's picture callback for each shot.
     */
    static CameraActivity camera(Activity from, byte[] picture) {
        CameraActivity camera = AppDriver.follow(from, CameraActivity.class);
        SurfaceHolder holder = camera.previewSurface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(camera.previewSurface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 480, 640);
        }
        Camera.PictureCallback code = camera.pictureCallback;
        camera.pictureCallback = (data, device) -> code.onPictureTaken(picture, device);
        return camera;
    }

    CameraActivity newScan(byte[] picture) {
        MainActivity main = AppDriver.startMain();
        main.findViewById(R.id.float_bt).performClick();
        return camera(main, picture);
    }

    static void shoot(CameraActivity camera) {
        camera.findViewById(R.id.take_photo_bt).performClick();
        shadowOf(camera.camera).invokeAutoFocusCallback(true, camera.camera);
    }

    static void touch(CropPictureActivity crop, int action, int x, int y) {
        crop.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static Dialog nameDialog(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText(name);
        dialog.findViewById(R.id.positive_tv).performClick();
        return dialog;
    }

    static String[] pages(File doc) {
        String[] names = doc.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void singleShotIsCroppedFilteredAndSavedAsANewDocument() {
        MainActivity main = AppDriver.startMain();
        main.findViewById(R.id.float_bt).performClick();
        CameraActivity camera = camera(main, jpeg(shot(2, PAGE)));
        assertEquals("new_doc", camera.intentAction);
        assertEquals(AppDriver.allFiles().getPath(), camera.parentPath);
        shoot(camera);

        CropPictureActivity crop = AppDriver.follow(camera, CropPictureActivity.class);
        assertTrue(new File(app.rootPath).getName().startsWith(".org_"));
        assertTrue(app.cover.getHeight() > app.cover.getWidth());
        for (int i = 0; i < 8; i++) {
            assertEquals("corner " + i, PAGE[i] * 250 / 480f, app.colors[i], 3);
        }
        AppDriver.idle();
        float toDisplay = crop.display.getWidth() / 480f;
        int x = crop.overlay.topLeft.x;
        int y = crop.overlay.topLeft.y;
        assertEquals(PAGE[0] * toDisplay, x, 3);
        assertEquals(PAGE[1] * toDisplay, y, 3);
        // The top-left corner is dragged 20 px left; the magnifier follows the finger.
        touch(crop, MotionEvent.ACTION_DOWN, x + 5, y);
        touch(crop, MotionEvent.ACTION_MOVE, x - 20, y);
        assertEquals(x - 20, crop.overlay.touchX);
        touch(crop, MotionEvent.ACTION_UP, x - 20, y);
        assertEquals(-1, crop.overlay.touchX);
        crop.onOptionsItemSelected(new RoboMenuItem(R.id.save));

        // On to the filter screen with the page cut out along the corners as dragged.
        FilterActivity filter = AppDriver.follow(crop, FilterActivity.class);
        assertEquals("new_doc", filter.action);
        int[] c = app.colors;
        assertEquals((x - 20) * 250f / crop.display.getWidth(), c[0], 1);
        float toCover = app.cover.getWidth() / 250f;
        assertEquals((Math.max(c[2], c[4]) - c[0]) * toCover, app.thumbnail.getWidth(), 4);
        assertEquals((Math.max(c[5], c[7]) - Math.min(c[1], c[3])) * toCover, app.thumbnail.getHeight(), 4);
        filter.findViewById(R.id.save_iv).performClick();
        nameDialog("发票");
        File doc = new File(AppDriver.allFiles(), "发票");
        String[] files = pages(doc);
        assertEquals(2, files.length);
        assertTrue(files[0], files[0].startsWith(".org_"));
        assertTrue(files[1], files[1].endsWith("_0_COVER.jpeg"));
        assertNotNull(DbUtils.getTimestamps(new DatabaseHelper(app).getReadableDatabase(), doc.getPath()));

        AppDriver.finishTo(filter, crop);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        AppDriver.finishTo(crop, camera);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void autoCaptureWaitsForASteadyPageThenCutsItOut() throws Exception {
        CameraActivity camera = newScan(jpeg(shot(2, PAGE)));
        camera.findViewById(R.id.auto_iv).performClick();
        assertTrue(app.getSharedPreferences("beescan_sp", 0).getBoolean("auto_cut", false));
        Camera.Size size = camera.camera.getParameters().getPreviewSize();
        assertEquals(640, size.width);

        frame(camera, shot(1, 0, 0, 0, 0, 0, 0, 0, 0));
        assertEquals(camera.getString(R.string.lookfordocumennt), camera.tipText.getText());
        camera.focusStartTime -= 3500;
        frame(camera, shot(1, 0, 0, 0, 0, 0, 0, 0, 0));
        assertEquals(camera.getString(R.string.movecllear), camera.tipText.getText());

        // A page in view: it is outlined, and the timer fills the shutter ring and takes the picture.
        frame(camera, shot(1, PAGE));
        assertEquals(camera.getString(R.string.finddocument), camera.tipText.getText());
        assertEquals(1, camera.scanCanvas.layers.size());
        assertEquals(1f, camera.shutterButton.progress, 0);

        FilterActivity filter = AppDriver.follow(camera, FilterActivity.class);
        assertTrue(filter.autoCrop);
        assertEquals("new_doc", filter.action);
        float toCover = app.cover.getWidth() / 480f;
        assertEquals((PAGE[4] - PAGE[6]) * toCover, app.thumbnail.getWidth(), 4);
        assertEquals((PAGE[7] - PAGE[3]) * toCover, app.thumbnail.getHeight(), 4);
        int centre = app.thumbnail.getPixel(app.thumbnail.getWidth() / 2, app.thumbnail.getHeight() / 2);
        assertTrue(Color.red(centre) > 200);
    }

    static void frame(CameraActivity camera, Bitmap image) throws Exception {
        shadowOf(camera.camera).invokePreviewCallback(nv21(image));
        camera.ioExecutor.submit(() -> { }).get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void batchShotsAreReviewedAndSavedAsOneDocument() {
        CameraActivity camera = newScan(jpeg(shot(2, PAGE)));
        camera.findViewById(R.id.model_mil).performClick();
        shoot(camera);
        AppDriver.waitUntil(() -> camera.pageCount == 1);
        shoot(camera);
        AppDriver.waitUntil(() -> camera.pageCount == 2);
        assertEquals("2", camera.pageCountView.getText().toString());
        assertTrue(camera.lastPhotoView.isShown());
        assertEquals(camera.capturedPages, app.recentDocs);
        camera.lastPhotoView.performClick();

        CropMilPictureActivity review = AppDriver.follow(camera, CropMilPictureActivity.class);
        assertEquals("1/2", review.pageText.getText().toString());
        review.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.et);
        assertTrue(name.getText().toString().startsWith("未命名 "));
        nameDialog(" ");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        nameDialog("合同");
        AppDriver.waitUntil(review::isFinishing);
        File doc = new File(AppDriver.allFiles(), "合同");
        String[] files = pages(doc);
        assertEquals(4, files.length);
        assertTrue(files[0].startsWith(".org_") && files[1].startsWith(".org_"));
        assertTrue(files[2], files[2].endsWith("_0_COVER.jpeg"));
        assertTrue(files[3], files[3].endsWith("_1.jpeg"));
        assertNotNull(DbUtils.getTimestamps(new DatabaseHelper(app).getReadableDatabase(), doc.getPath()));
        AppDriver.finishTo(review, camera);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
    }
}
