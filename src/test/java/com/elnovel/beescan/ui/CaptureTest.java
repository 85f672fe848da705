/*
 * Runs the app's capture flows end to end under Robolectric, feeding the camera pictures drawn
 * here: a light four-cornered page on a dark ground. A picture reaches the app either as JPEG
 * bytes handed to the picture callback or as grey NV21 preview frames. Each test starts from the
 * main screen or a hand-built intent, goes through camera, crop, filter, batch review, reorder or
 * the gallery picker, and checks the corners, crop sizes, files and database rows that result. The
 * screens pass the photo, corners and captured pages to each other through fields of
 * MyApplication. Work on a screen's executor is awaited with settle before its results are read on
 * the main looper.
 */
package com.elnovel.beescan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovel.beescan.AppDriver;
import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.gallery.LocalAlbumDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

import app.export.BitmapUtils;
import db.DatabaseHelper;
import db.DbUtils;

/** Capture jobs from the main screen's new-scan button, with the camera fed pictures made here. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    /** The page's corners TL, TR, BR, BL in the upright picture the app keeps (480 x 640). */
    static final int[] PAGE = {60, 80, 420, 70, 430, 560, 50, 570};
    /**
     * Holds what the screens pass along: photo path, upright photo, corners in a 250-wide frame,
     * cropped photo and captured pages.
     */
    MyApplication app;

    @Before
    public void setUp() {
        // One registered camera lets the camera screen open a device.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Granted up front, so the camera screen opens without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * What the sensor sees, s x 640 x 480 (landscape): a light page on a dark background, the page
     * at the given corners of the upright 480 x 640 picture.
     */
    static Bitmap shot(int s, int... corners) {
        // Landscape like the sensor: 640 * s wide and 480 * s high.
        Bitmap image = Bitmap.createBitmap(640 * s, 480 * s, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(40, 50, 45));
        Path page = new Path();
        for (int i = 0; i < 8; i += 2) {
            float x = s * corners[i + 1];
            // The upright corner (cx, cy) becomes sensor point (cy, 480 - cx), times s. With s =
            // 1, the top-left corner (60, 80) lands at (80, 420), so the upright picture is the
            // sensor picture turned a quarter turn.
            float y = s * (480 - corners[i]);
            // The first corner opens the path and the other three extend it; drawPath then fills
            // the closed quadrilateral.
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
        // NV21 is a full luma plane followed by interleaved chroma at a quarter of the samples,
        // which makes n * 3 / 2 bytes.
        byte[] frame = new byte[n * 3 / 2];
        // 128 is neutral chroma, so the frame stays grey.
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < n; i++) {
            // The green channel is used as luma; page and background are both near grey, so green
            // follows their brightness.
            frame[i] = (byte) Color.green(pixels[i]);
        }
        return frame;
    }

    /**
     * Follows from to the camera screen, lets its preview surface appear and makes the camera hand
     * picture to the code's picture callback for each shot.
     */
    static CameraActivity camera(Activity from, byte[] picture) {
        return ready(AppDriver.follow(from, CameraActivity.class), picture);
    }

    static CameraActivity ready(CameraActivity camera, byte[] picture) {
        // Robolectric makes no real surface, so the holder callbacks are fired here, sized 480 x
        // 640, which lets the camera screen start its preview.
        SurfaceHolder holder = camera.previewSurface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(camera.previewSurface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 480, 640);
        }
        // The screen's own callback is read before the field is replaced, so the wrapper calls it
        // rather than itself.
        Camera.PictureCallback code = camera.pictureCallback;
        // The bytes the shadow camera passes are dropped, and the screen receives the test's
        // picture on every shot.
        camera.pictureCallback = (data, device) -> code.onPictureTaken(picture, device);
        return camera;
    }

    CameraActivity newScan(byte[] picture) {
        MainActivity main = AppDriver.startMain();
        // The main screen's floating button opens the camera for a new document.
        main.findViewById(R.id.float_bt).performClick();
        return camera(main, picture);
    }

    static void shoot(CameraActivity camera) {
        camera.findViewById(R.id.take_photo_bt).performClick();
        // Focus is reported as successful after the shutter press, and then the work the picture
        // queued is awaited.
        shadowOf(camera.camera).invokeAutoFocusCallback(true, camera.camera);
        settle(camera.ioExecutor);
    }

    /** Lets the work queued on a screen's worker thread finish and its answers reach the screen. */
    static void settle(java.util.concurrent.ExecutorService worker) {
        try {
            // Waits on an empty task submitted last; on a single worker thread, it runs only after
            // everything queued before it.
            worker.submit(() -> { }).get();
        } catch (Exception e) {
            // A failed or interrupted wait fails the test.
            throw new AssertionError(e);
        }
        // Then the results the worker posted to the main thread are delivered.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void touch(CropPictureActivity crop, int action, int x, int y) {
        // Down time and event time are 0 and there is no meta state; the crop view handles it as a
        // touch at (x, y).
        crop.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void nameDialog(String name) {
        // The naming dialog is the latest one shown; its field is filled and its positive button
        // pressed, as a user would.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText(name);
        dialog.findViewById(R.id.positive_tv).performClick();
    }

    static String[] pages(File doc) {
        String[] names = doc.list();
        // Sorted by name, originals come first because they start with a dot, and '.' sorts below
        // the digits that start page names.
        Arrays.sort(names);
        return names;
    }

    @Test
    public void singleShotIsCroppedFilteredAndSavedAsANewDocument() {
        MainActivity main = AppDriver.startMain();
        main.findViewById(R.id.float_bt).performClick();
        CameraActivity camera = camera(main, jpeg(shot(2, PAGE)));
        // The camera was opened for a new document in the top-level folder.
        assertEquals("new_doc", camera.intentAction);
        assertEquals(AppDriver.allFiles().getPath(), camera.parentPath);
        shoot(camera);

        CropPictureActivity crop = AppDriver.follow(camera, CropPictureActivity.class);
        // The raw shot is saved as an original whose name starts with .org_.
        assertTrue(new File(app.photoPath).getName().startsWith(".org_"));
        // The photo is kept upright, taller than wide, though the sensor picture was landscape.
        assertTrue(app.photo.getHeight() > app.photo.getWidth());
        for (int i = 0; i < 8; i++) {
            // Corners are kept in a 250-wide frame: PAGE[0] = 60 becomes 60 * 250 / 480 = 31.25,
            // allowed to be off by 3.
            assertEquals("corner " + i, PAGE[i] * 250 / 480f, app.corners[i], 3);
        }
        // Lets the crop screen lay out its display before its sizes are read.
        AppDriver.idle();
        // Scale from the upright 480-wide picture to the display on screen.
        float toDisplay = crop.display.getWidth() / 480f;
        int x = crop.overlay.topLeft.x;
        int y = crop.overlay.topLeft.y;
        assertEquals(PAGE[0] * toDisplay, x, 3);
        assertEquals(PAGE[1] * toDisplay, y, 3);
        // The top-left corner is dragged 20 px left; the magnifier follows the finger.
        touch(crop, MotionEvent.ACTION_DOWN, x + 5, y);
        touch(crop, MotionEvent.ACTION_MOVE, x - 20, y);
        // While the finger is down the magnifier sits at the touch point.
        assertEquals(x - 20, crop.overlay.touchX);
        touch(crop, MotionEvent.ACTION_UP, x - 20, y);
        // After release touchX goes back to -1.
        assertEquals(-1, crop.overlay.touchX);
        crop.onOptionsItemSelected(new RoboMenuItem(R.id.save));

        // On to the filter screen with the page cut out along the corners as dragged.
        FilterActivity filter = AppDriver.follow(crop, FilterActivity.class);
        assertEquals("new_doc", filter.action);
        int[] c = app.corners;
        // The dragged corner, converted back to the 250-wide frame.
        assertEquals((x - 20) * 250f / crop.display.getWidth(), c[0], 1);
        float toCover = app.photo.getWidth() / 250f;
        // Cut-out width runs from c[0], the top-left x, to the larger of the two right-hand x
        // values, scaled from the 250-wide frame to the photo's pixels.
        assertEquals((Math.max(c[2], c[4]) - c[0]) * toCover, app.croppedPhoto.getWidth(), 4);
        // Height runs from the higher of the two top corners to the lower of the two bottom
        // corners, scaled the same way.
        assertEquals((Math.max(c[5], c[7]) - Math.min(c[1], c[3])) * toCover, app.croppedPhoto.getHeight(), 4);
        filter.findViewById(R.id.save_iv).performClick();
        nameDialog("发票");
        File doc = new File(AppDriver.allFiles(), "发票");
        String[] files = pages(doc);
        // The new document holds the original and the cover page.
        assertEquals(2, files.length);
        assertTrue(files[0], files[0].startsWith(".org_"));
        assertTrue(files[1], files[1].endsWith("_0_COVER.jpeg"));
        // Saving also records the document in the database.
        assertNotNull(DbUtils.getTimestamps(new DatabaseHelper(app).getReadableDatabase(), doc.getPath()));

        // Each screen's result is handed back in turn, filter to crop and crop to camera; both are
        // RESULT_OK, and the camera then finishes.
        AppDriver.finishTo(filter, crop);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        AppDriver.finishTo(crop, camera);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void autoCaptureWaitsForASteadyPageThenCutsItOut() {
        CameraActivity camera = newScan(jpeg(shot(2, PAGE)));
        camera.findViewById(R.id.auto_iv).performClick();
        // Switching auto capture on is stored in the preferences.
        assertTrue(app.getSharedPreferences("beescan_sp", 0).getBoolean("auto_cut", false));
        Camera.Size size = camera.camera.getParameters().getPreviewSize();
        // Preview frames are 640 wide, matching the nv21 frames fed in below.
        assertEquals(640, size.width);

        // An empty picture: with no page found, the tip asks the user to look for a document.
        frame(camera, shot(1, 0, 0, 0, 0, 0, 0, 0, 0));
        assertEquals(camera.getString(R.string.lookfordocumennt), camera.tipText.getText());
        // Moving the search start 3500 ms into the past changes the hint shown on the next empty
        // frame.
        camera.focusStartTime -= 3500;
        frame(camera, shot(1, 0, 0, 0, 0, 0, 0, 0, 0));
        assertEquals(camera.getString(R.string.movecllear), camera.tipText.getText());

        // A page in view: it is outlined, and the timer fills the shutter ring and takes the picture.
        frame(camera, shot(1, PAGE));
        assertEquals(camera.getString(R.string.finddocument), camera.tipText.getText());
        // One layer drawn on the scan canvas for the page outline.
        assertEquals(1, camera.scanCanvas.layers.size());
        // Progress 1 means the timer has filled the ring and the picture is being taken.
        assertEquals(1f, camera.shutterButton.progress, 0);
        settle(camera.ioExecutor);

        FilterActivity filter = AppDriver.follow(camera, FilterActivity.class);
        // Auto capture skips the crop screen and reaches the filter already cut out.
        assertTrue(filter.autoCrop);
        assertEquals("new_doc", filter.action);
        float toCover = app.photo.getWidth() / 480f;
        // Width 430 - 50 = 380 and height 570 - 70 = 500 picture units, each scaled from 480 to
        // the photo's width.
        assertEquals((PAGE[4] - PAGE[6]) * toCover, app.croppedPhoto.getWidth(), 4);
        assertEquals((PAGE[7] - PAGE[3]) * toCover, app.croppedPhoto.getHeight(), 4);
        int centre = app.croppedPhoto.getPixel(app.croppedPhoto.getWidth() / 2, app.croppedPhoto.getHeight() / 2);
        // The centre lies on the light page (red 235), not the dark ground (red 40).
        assertTrue(Color.red(centre) > 200);
        // Cropping by hand from here: the crop screen answers the camera.
        filter.findViewById(R.id.crop_tv).performClick();
        Intent crop = shadowOf(filter).getNextStartedActivity();
        assertEquals(CropPictureActivity.class.getName(), crop.getComponent().getClassName());
        // With FORWARD_RESULT the crop screen's result goes straight back to the camera.
        assertTrue((crop.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
    }

    static void frame(CameraActivity camera, Bitmap image) {
        shadowOf(camera.camera).invokePreviewCallback(nv21(image));
        settle(camera.ioExecutor);
    }

    @Test
    public void batchShotsAreReviewedAndSavedAsOneDocument() throws Exception {
        CameraActivity camera = newScan(jpeg(shot(2, PAGE)));
        // Batch mode: shots collect on the camera screen instead of going to crop.
        camera.findViewById(R.id.model_mil).performClick();
        shoot(camera);
        shoot(camera);
        assertEquals("2", camera.pageCountView.getText().toString());
        assertTrue(camera.lastPhotoView.isShown());
        // The camera's pages match those the application holds for the review screen.
        assertEquals(camera.capturedPages, app.capturedPages);
        camera.lastPhotoView.performClick();

        CropMilPictureActivity review = AppDriver.follow(camera, CropMilPictureActivity.class);
        assertEquals("1/2", review.pageText.getText().toString());
        review.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.et);
        // The name field is prefilled with a default prefix followed by a space.
        assertTrue(name.getText().toString().startsWith("未命名 "));
        nameDialog(" ");
        // A blank name is refused and the dialog stays open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A file standing where the document's folder would go: nothing is written, the pages stay.
        new File(AppDriver.allFiles(), "收据").createNewFile();
        nameDialog("收据");
        settle(review.executor);
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(review.isFinishing());
        // A second save under a free name succeeds.
        review.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        nameDialog("合同");
        settle(review.executor);
        File doc = new File(AppDriver.allFiles(), "合同");
        String[] files = pages(doc);
        // Two originals, the cover and page 1.
        assertEquals(4, files.length);
        assertTrue(files[0].startsWith(".org_") && files[1].startsWith(".org_"));
        assertTrue(files[2], files[2].endsWith("_0_COVER.jpeg"));
        assertTrue(files[3], files[3].endsWith("_1.jpeg"));
        assertNotNull(DbUtils.getTimestamps(new DatabaseHelper(app).getReadableDatabase(), doc.getPath()));
        AppDriver.finishTo(review, camera);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
    }

    @Test
    public void flashAndTapToFocus() {
        CameraActivity camera = newScan(jpeg(shot(2, PAGE)));
        // A tap on the preview at (100, 100) shows the focus indicator and starts an auto-focus in
        // auto mode.
        camera.previewSurface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        camera.previewSurface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        assertTrue(camera.focusIndicator.isShown());
        assertTrue(shadowOf(camera.camera).hasRequestedAutoFocus());
        assertEquals("auto", camera.camera.getParameters().getFocusMode());
        shadowOf(camera.camera).invokeAutoFocusCallback(true, camera.camera);
        // Five seconds of main-looper time after focus completes are enough for the indicator to
        // hide.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertFalse(camera.focusIndicator.isShown());

        camera.findViewById(R.id.flash_iv).performClick();
        // The flash setting is stored in the preferences and announced in the notice text.
        assertTrue(app.getSharedPreferences("beescan_sp", 0).getBoolean("flash_on", false));
        assertEquals(camera.getString(R.string.flash_on), camera.noticeText.getText().toString());
        camera.findViewById(R.id.take_photo_bt).performClick();
        // The flash mode is applied at the next shutter press.
        assertEquals("on", camera.camera.getParameters().getFlashMode());
    }

    @Test
    public void leavingTheCameraClosesItAndDiscardsABatch() {
        MainActivity main = AppDriver.startMain();
        main.findViewById(R.id.float_bt).performClick();
        CameraActivity single = camera(main, jpeg(shot(2, PAGE)));
        // In single mode, cancel closes the camera at once.
        single.findViewById(R.id.cancel_iv).performClick();
        assertTrue(single.isFinishing());

        main.findViewById(R.id.float_bt).performClick();
        CameraActivity batch = camera(main, jpeg(shot(2, PAGE)));
        batch.findViewById(R.id.model_mil).performClick();
        shoot(batch);
        File raw = new File(batch.capturedPages.get(0).path);
        assertTrue(raw.exists());
        batch.findViewById(R.id.cancel_iv).performClick();
        // With a batch shot taken, cancel first asks for confirmation.
        assertFalse(batch.isFinishing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // Confirming deletes the raw shot and then closes the camera.
        assertFalse(raw.exists());
        assertTrue(batch.isFinishing());
    }

    /** MediaStore's images: rows of DATE_ADDED and bucket, each image one of the test's pictures. */
    public static final class Media extends ContentProvider {
        /**
         * One {DATE_ADDED, bucket} pair per image, ids 1 to 4 in order; Camera holds three images
         * and Screenshots one.
         */
        static final Object[][] IMAGES = {{100, "Camera"}, {300, "Camera"}, {200, "Camera"}, {400, "Screenshots"}};
        static File dir;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int id = 1; id <= IMAGES.length; id++) {
                // Values go in by position, so they line up with the app's projection only in the
                // column order it asks for; the id is the row's 1-based index.
                cursor.addRow(new Object[] {"/DCIM/" + id + ".jpg", IMAGES[id - 1][1], "image/jpeg",
                        IMAGES[id - 1][0], 0, 0, 1000, id, 0});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every image URI opens the same test picture.
            return ParcelFileDescriptor.open(new File(dir, "page.jpg"), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    static void tap(LocalAlbumDetail album, int position) {
        album.gridView.getChildAt(position).findViewById(R.id.imageView).performClick();
        AppDriver.idle();
    }

    static String badge(LocalAlbumDetail album, int position) {
        return ((TextView) album.gridView.getChildAt(position).findViewById(R.id.item_select)).getText().toString();
    }

    @Test
    public void galleryPicksFromTheCameraGoToTheBatchReview() throws Exception {
        Media.dir = app.getCacheDir();
        java.nio.file.Files.write(new File(Media.dir, "page.jpg").toPath(), jpeg(shot(1, PAGE)));
        // Registered under the MediaStore authority, so the app's image queries reach this
        // provider.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        MainActivity main = AppDriver.startMain();
        main.findViewById(R.id.float_bt).performClick();
        CameraActivity camera = camera(main, jpeg(shot(2, PAGE)));
        camera.findViewById(R.id.add_pic_iv).performClick();
        String[] asked = shadowOf(camera).getLastRequestedPermission().requestedPermissions;
        // The gallery button asks for READ_MEDIA_IMAGES alone.
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES), Arrays.asList(asked));
        shadowOf(app).grantPermissions(asked);
        // Answers the permission request as granted.
        camera.onRequestPermissionsResult(10005, asked, new int[] {0});
        // The camera finishes with this result code, which the main screen receives next.
        assertEquals(30001, shadowOf(camera).getResultCode());
        AppDriver.finishTo(camera, main);

        // Albums by size, the one of all images first; newest first.
        LocalAlbumDetail album = AppDriver.follow(main, LocalAlbumDetail.class);
        // The album loads in the background, so the test waits until its adapter exists.
        AppDriver.waitUntil(() -> album.photoAdapter != null);
        AppDriver.idle();
        assertEquals("所有图片", album.titleView.getText().toString());
        // After the all-images entry, albums are ordered by size: Camera (3 images) before
        // Screenshots (1).
        assertEquals("Camera", album.folders.get(1).name);
        // Newest first: image 4, added at 400, leads.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/4", album.currentImages.get(0).uri);
        // Picking positions 0 and 1 numbers them 1 and 2; unpicking position 0 renumbers the other
        // to 1 and clears position 0's badge.
        tap(album, 0);
        tap(album, 1);
        assertEquals("2", badge(album, 1));
        tap(album, 0);
        assertEquals("1", badge(album, 1));
        assertEquals("", badge(album, 0));
        album.findViewById(R.id.main_title_rl).performClick();
        androidx.recyclerview.widget.RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyleview);
        AppDriver.idle();
        // The second row of the album list is Camera.
        list.getChildAt(1).findViewById(R.id.all_rl).performClick();
        AppDriver.idle();
        assertEquals("Camera", album.titleView.getText().toString());
        // Camera's images, newest first: 2 (300), 3 (200), 1 (100).
        assertEquals(3, album.gridView.getCount());
        // Position 2 is image 1, picked after image 2, which stays picked from the all-images
        // view.
        tap(album, 2);
        album.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        AppDriver.finishTo(album, main);

        CropMilPictureActivity review = AppDriver.follow(main, CropMilPictureActivity.class);
        // Gallery pages arrive flagged as coming from storage.
        assertEquals(1, review.getIntent().getIntExtra("from_storage", 0));
        settle(review.executor);
        assertEquals("1/2", review.pageText.getText().toString());
        // Pages are in picking order: image 2, then image 1.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2", review.pages.get(0).uri.toString());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", review.pages.get(1).uri.toString());
        // Waits for the adapter's background work before the test ends.
        settle(review.adapter.executor);
    }

    /** Takes one picture with a camera screen opened from review and follows it through crop and filter back there. */
    static void singleShot(Activity review, int... page) {
        CameraActivity camera = camera(review, jpeg(shot(2, page)));
        shoot(camera);
        // In single mode each shot goes on to the crop screen.
        CropPictureActivity crop = AppDriver.follow(camera, CropPictureActivity.class);
        AppDriver.idle();
        crop.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        FilterActivity filter = AppDriver.follow(crop, FilterActivity.class);
        filter.findViewById(R.id.save_iv).performClick();
        // Results are handed back down the chain to review, starting with the last screen opened.
        AppDriver.finishTo(filter, crop);
        AppDriver.finishTo(crop, camera);
        AppDriver.finishTo(camera, review);
    }

    /** Whether the pager shows a page wider than it is high. */
    static boolean showsLandscape(CropMilPictureActivity review) {
        for (int i = 0; i < review.viewPager.getChildCount(); i++) {
            android.graphics.drawable.Drawable image =
                    ((android.widget.ImageView) review.viewPager.getChildAt(i).findViewById(R.id.iv)).getDrawable();
            // Pages whose image is not yet loaded have no drawable and are skipped.
            if (image != null && image.getIntrinsicWidth() > image.getIntrinsicHeight()) return true;
        }
        return false;
    }

    @Test
    public void batchReviewRotatesFiltersAddsRetakesAndDeletesPages() {
        CameraActivity camera = newScan(jpeg(shot(2, PAGE)));
        camera.findViewById(R.id.model_mil).performClick();
        shoot(camera);
        shoot(camera);
        camera.lastPhotoView.performClick();
        CropMilPictureActivity review = AppDriver.follow(camera, CropMilPictureActivity.class);
        AppDriver.idle();

        // Rotating the current page, page 0, a quarter turn makes its filtered image wider than
        // high.
        review.findViewById(R.id.menu_rotate).performClick();
        AppDriver.idle();
        assertTrue(review.pages.get(0).filteredBitmap.getWidth() > review.pages.get(0).filteredBitmap.getHeight());
        assertTrue(showsLandscape(review));

        // The second page cropped again and filtered, in place.
        review.viewPager.setCurrentItem(1);
        review.findViewById(R.id.menu_filter).performClick();
        CropPictureActivity crop = AppDriver.follow(review, CropPictureActivity.class);
        AppDriver.idle();
        // The crop screen works on the page's own bitmap.
        assertEquals(review.pages.get(1).bitmap, crop.source);
        crop.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        FilterActivity filter = AppDriver.follow(crop, FilterActivity.class);
        filter.findViewById(R.id.save_iv).performClick();
        AppDriver.finishTo(filter, crop);
        AppDriver.finishTo(crop, review);
        assertTrue(review.pages.get(1).signed);
        // The filtered width is 380 of 480 picture units at the bitmap's scale, from corners 430
        // and 50.
        assertEquals(review.pages.get(1).filteredBitmap.getWidth(), (PAGE[4] - PAGE[6]) * review.pages.get(1).bitmap.getWidth() / 480f, 4);

        review.findViewById(R.id.menu_add).performClick();
        // Adding a page opens the camera with the new_page action.
        assertEquals("new_page", shadowOf(review).peekNextStartedActivity().getAction());
        singleShot(review, PAGE);
        // The new page is appended, third of three.
        assertEquals("3/3", review.pageText.getText().toString());
        assertTrue(review.pages.get(2).signed);

        review.findViewById(R.id.menu_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_pic_tv).performClick();
        Intent retake = shadowOf(review).peekNextStartedActivity();
        assertEquals("retake_pic", retake.getAction());
        // The retake intent carries the current page's position, 2.
        assertEquals(2, retake.getIntExtra("position", 0));
        String before = review.pages.get(2).path;
        singleShot(review, 100, 120, 380, 110, 390, 520, 90, 530);
        assertEquals(3, review.pages.size());
        // Same page count but a new file: the page is replaced where it stood.
        assertFalse(before.equals(review.pages.get(2).path));
        // The new top-left x: 100 * 250 / 480, about 52.1, in the 250-wide frame.
        assertEquals(100 * 250 / 480f, review.pages.get(2).corners[0], 3);
        assertFalse(review.retaking); // later gallery picks are added, not put in this page's place

        review.findViewById(R.id.menu_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_tv).performClick();
        // Deleting leaves two pages and moves the counter to 2/2.
        assertEquals(2, review.pages.size());
        assertEquals("2/2", review.pageText.getText().toString());
    }

    static void more(CropMilPictureActivity review, int item) {
        review.findViewById(R.id.menu_more).performClick();
        // The item is clicked inside the popup's content view.
        review.morePopup.getContentView().findViewById(item).performClick();
    }

    /** Opens the reorder screen, moves the page at position to the given number (if any) and saves. */
    static void reorder(CropMilPictureActivity review, int position, String number) {
        more(review, R.id.reorder_ll);
        ReorderPictureActivity reorder = AppDriver.follow(review, ReorderPictureActivity.class);
        // Thumbnails load on the reorder screen's executor.
        settle(reorder.executor);
        AppDriver.idle();
        if (number != null) {
            // Tapping a page's number opens a dialog where its new place is typed.
            reorder.dragGridView.getChildAt(position).findViewById(R.id.index_iv).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.num_et)).setText(number);
            dialog.findViewById(R.id.save_tv).performClick();
            AppDriver.idle();
        }
        // Saving hands the new order back to review.
        reorder.saveTv.performClick();
        AppDriver.finishTo(reorder, review);
    }

    @Test
    public void batchReviewMoreMenuSetsTheCoverReordersAndSigns() {
        CameraActivity camera = newScan(jpeg(shot(2, PAGE)));
        camera.findViewById(R.id.model_mil).performClick();
        for (int i = 0; i < 3; i++) {
            shoot(camera);
        }
        camera.lastPhotoView.performClick();
        CropMilPictureActivity review = AppDriver.follow(camera, CropMilPictureActivity.class);
        model.CapturedPage first = review.pages.get(0);
        model.CapturedPage second = review.pages.get(1);

        review.viewPager.setCurrentItem(1);
        more(review, R.id.set_cover_ll);
        // The cover is set on the current page, index 1.
        assertEquals(1, review.coverIndex);
        // Page 1 moved to place 3 ends at index 2, and the cover index follows it there.
        reorder(review, 1, "3");
        assertEquals(second, review.pages.get(2));
        assertEquals(2, review.coverIndex);
        review.viewPager.setCurrentItem(0);
        more(review, R.id.set_cover_ll);
        // The cover is set back to page 0, and a reorder with no move keeps it there.
        reorder(review, 0, null);
        assertEquals(0, review.coverIndex);

        more(review, R.id.add_sign_ll);
        assertEquals(com.elnovel.beescan.ui.settings.SignatureActivity.class.getName(),
                shadowOf(review).getNextStartedActivity().getComponent().getClassName());

        review.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        nameDialog("收据");
        settle(review.executor);
        String[] files = pages(new File(AppDriver.allFiles(), "收据"));
        // Three originals sort first; the next file is page 0, saved as the cover.
        assertTrue(files[3], files[3].endsWith("_0_COVER.jpeg"));
        assertEquals(first, review.pages.get(0));
    }

    /** The camera screen as a caller opens it, with the app's picture folder in place. */
    CameraActivity open(Intent intent, byte[] picture) {
        new File(app.getFilesDir(), "FileData/picture").mkdirs();
        // Built straight from the intent, without going through the main screen.
        return ready(Robolectric.buildActivity(CameraActivity.class, intent).setup().get(), picture);
    }

    @Test
    public void onlyASteadyWholePageInsideTheFrameIsTakenAutomatically() throws Exception {
        // Setting 0 makes the camera start with auto capture on.
        app.getSharedPreferences("beescan_sp", 0).edit().putInt("auto_cut_setting", 0).commit();
        CameraActivity camera = open(new Intent(app, CameraActivity.class).setAction("new_doc"), jpeg(shot(2, PAGE)));
        assertTrue(camera.autoCut);
        // Corners closer than 3 % to the frame's edge: not a whole page.
        frame(camera, shot(1, 8, 80, 420, 70, 430, 560, 10, 570));
        // No outline is drawn for a page touching the frame's edge.
        assertEquals(0, camera.scanCanvas.layers.size());
        // Both pairs of opposite edges converge by more than 13 degrees: not a page seen square on.
        frame(camera, shot(1, 100, 150, 380, 100, 430, 560, 50, 500));
        assertEquals(0, camera.scanCanvas.layers.size());
        assertEquals(camera.getString(R.string.lookfordocumennt), camera.tipText.getText());
        // A page that moves between two frames starts the wait again, and nothing is taken.
        shadowOf(camera.camera).invokePreviewCallback(nv21(shot(1, PAGE)));
        // Waits for the worker only, so the main looper does not run between the two frames.
        camera.ioExecutor.submit(() -> { }).get();
        frame(camera, shot(1, 90, 110, 450, 100, 460, 590, 80, 600));
        // No countdown is running, the hint is back to searching, no corners are kept and no
        // capture is under way.
        assertFalse(camera.hideTimerRunning);
        assertEquals(camera.getString(R.string.lookfordocumennt), camera.tipText.getText());
        assertEquals(0, camera.detectedCorners[0]);
        assertFalse(camera.capturing);
    }

    @Test
    public void cropCornersFollowTheFinderAndStayInOrderWhenDragged() throws Exception {
        Media.dir = app.getCacheDir();
        java.nio.file.Files.write(new File(Media.dir, "page.jpg").toPath(), jpeg(shot(1, PAGE)));
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Image 1 from the provider opens shot(1, PAGE), a 640 x 480 picture.
        String uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1";
        Intent intent = new Intent(app, CropPictureActivity.class).setAction("new_doc")
                .putExtra("parent_path", AppDriver.allFiles().getPath()).putExtra("uri", uri).putExtra("from_storage", 1);
        CropPictureActivity crop = Robolectric.buildActivity(CropPictureActivity.class, intent).setup().get();
        AppDriver.idle();
        // The picked picture lies on its side (640 x 480): its top-left corner is the page's top-right.
        float toDisplay = crop.display.getWidth() / 640f;
        // The page's upright top-right (420, 70) sits at (70, 480 - 420) = (70, 60) in the
        // sideways picture, scaled to the display.
        assertEquals(PAGE[3] * toDisplay, crop.overlay.topLeft.x, 3);
        assertEquals((480 - PAGE[2]) * toDisplay, crop.overlay.topLeft.y, 3);
        Point topLeft = new Point(crop.overlay.topLeft);
        Point topRight = new Point(crop.overlay.topRight);
        // Dragged past the top-right corner, the top-left corner becomes the top-right one.
        touch(crop, MotionEvent.ACTION_DOWN, topLeft.x, topLeft.y);
        touch(crop, MotionEvent.ACTION_MOVE, topRight.x + 10, topRight.y + 5);
        touch(crop, MotionEvent.ACTION_UP, topRight.x + 10, topRight.y + 5);
        // After the drag the corners are put back in order: the old top-right is now top-left, and
        // the drag point is top-right.
        assertEquals(topRight, crop.overlay.topLeft);
        assertEquals(new Point(topRight.x + 10, topRight.y + 5), crop.overlay.topRight);
        crop.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        // Saved corners are in the 250-wide frame.
        float toFinder = 250f / crop.display.getWidth();
        assertEquals(topRight.x * toFinder, app.corners[0], 1);
        assertEquals((topRight.x + 10) * toFinder, app.corners[2], 1);
        FilterActivity filter = AppDriver.follow(crop, FilterActivity.class);
        // The filter screen receives the picked picture's uri.
        assertEquals(uri, filter.uriString);
        assertEquals(crop.source, app.photo);
    }

    static File page(File doc, String name) throws Exception {
        File file = new File(doc, name);
        // Each page file holds a real JPEG of the test page.
        java.nio.file.Files.write(file.toPath(), jpeg(shot(1, PAGE)));
        return file;
    }

    /** The document's page files in page-number order, each name without its time stamp. */
    static java.util.List<String> numbers(File doc) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (File file : doc.listFiles(new app.export.JpegFilter())) {
            // Drops the time stamp, everything before the first '_'.
            names.add(file.getName().substring(file.getName().indexOf('_')));
        }
        // Sorted by the number after that '_': _0_COVER.jpeg splits into "", "0", "COVER.jpeg",
        // giving 0; _3.jpeg gives "3.jpeg", then 3.
        names.sort(java.util.Comparator.comparingInt(n -> Integer.parseInt(n.split("_")[1].replace(".jpeg", ""))));
        return names;
    }

    /** Two shots in batch mode on a camera opened as the document screen opens it, saved into the document. */
    void addTwoPages(String action, int index, File doc) {
        // parent_path points at the existing document, and index and position at the page where
        // the new pages go.
        Intent intent = new Intent(app, CameraActivity.class).setAction(action)
                .putExtra("parent_path", doc.getPath()).putExtra("index", index).putExtra("position", index);
        CameraActivity camera = open(intent, jpeg(shot(2, PAGE)));
        camera.findViewById(R.id.model_mil).performClick();
        shoot(camera);
        shoot(camera);
        camera.lastPhotoView.performClick();
        CropMilPictureActivity review = AppDriver.follow(camera, CropMilPictureActivity.class);
        // No naming dialog is answered; saving into the caller's document ends in RESULT_OK.
        review.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        settle(review.executor);
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
    }

    @Test
    public void pagesAreNumberedFromTheCallersIndexAndRenumberedOnARetake() throws Exception {
        File doc = new File(AppDriver.allFiles(), "票据");
        doc.mkdirs();
        // Cover, page 1 with its original, then page 2.
        page(doc, "20260101000000001_0_COVER.jpeg");
        page(doc, "20260101000000002_1.jpeg");
        File original = page(doc, ".org_20260101000000002");
        page(doc, "20260101000000003_2.jpeg");

        // Page 1 retaken as two pages: the later page moves up by one, the cover stays.
        addTwoPages("retake_doc", 1, doc);
        assertFalse(original.exists());
        assertFalse(new File(doc, "20260101000000002_1.jpeg").exists());
        // The old page 2 is renamed to 3 to make room.
        assertTrue(new File(doc, "20260101000000003_3.jpeg").exists());
        assertEquals(Arrays.asList("_0_COVER.jpeg", "_1.jpeg", "_2.jpeg", "_3.jpeg"), numbers(doc));
        assertEquals(6, doc.list().length); // and an original beside each new page

        // Added after the last page.
        addTwoPages("add_doc_page", 4, doc);
        assertEquals(Arrays.asList("_0_COVER.jpeg", "_1.jpeg", "_2.jpeg", "_3.jpeg", "_4.jpeg", "_5.jpeg"), numbers(doc));

        // The cover retaken: the first new page is the cover.
        addTwoPages("retake_doc", 0, doc);
        assertEquals(Arrays.asList("_0_COVER.jpeg", "_1.jpeg", "_2.jpeg", "_3.jpeg", "_4.jpeg", "_5.jpeg", "_6.jpeg"),
                numbers(doc));
        // The old cover file is gone.
        assertFalse(new File(doc, "20260101000000001_0_COVER.jpeg").exists());
    }

    @Test
    public void theDefaultFilterStyleIsAppliedToEachReviewedPageOnce() {
        // Filter style 3 becomes the default for reviewed pages.
        app.getSharedPreferences("beescan_sp", 0).edit().putInt("setting_filter_style", 3).commit();
        Intent intent = new Intent(app, CameraActivity.class).setAction("new_doc")
                .putExtra("parent_path", AppDriver.allFiles().getPath());
        CameraActivity camera = open(intent, jpeg(shot(2, PAGE)));
        camera.findViewById(R.id.model_mil).performClick();
        shoot(camera);
        shoot(camera);
        // The unfiltered shot, used to compute the result of a single enhancement.
        Bitmap raw = camera.capturedPages.get(0).bitmap;
        camera.lastPhotoView.performClick();
        CropMilPictureActivity review = AppDriver.follow(camera, CropMilPictureActivity.class);
        // The review applies the style on its adapter's executor.
        settle(review.adapter.executor);
        // Any change redraws the pages.
        more(review, R.id.set_cover_ll);
        settle(review.adapter.executor);
        review.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        nameDialog("一次");
        settle(review.executor);
        File doc = new File(AppDriver.allFiles(), "一次");
        // Index 2, after the two originals, is the cover page.
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(new File(doc, pages(doc)[2]).getPath());
        // Expected green at (10, 10) after enhancing the raw shot once.
        int once = Color.green(BitmapUtils.enhanceBitmap(app, raw).getPixel(10, 10));
        // 12 levels of tolerance allow for JPEG loss.
        assertEquals(once, Color.green(saved.getPixel(10, 10)), 12);
    }
}
