/*
 * Runs a document camera screen. It configures the legacy Camera, takes pictures, saves and
 * post-processes them on a single background thread, and then either hands the result to a crop or
 * filter screen or collects it into a batch. A manual shutter press goes through autofocus to
 * pictureCallback, which saves a half-size JPEG on ioExecutor and calls processCapturedPhoto to
 * get corner points and, if autoCrop is set, a warped crop. It then sends message 0 to
 * captureHandler on the UI thread. In single mode (cameraMode 0) captureHandler launches the next
 * screen; in batch mode (cameraMode 1) it updates the thumbnail and restarts preview. Photos,
 * corners and page lists reach later screens through fields of MyApplication. While autoCut is on,
 * previewCallback queues FrameDetectTask on the same single-thread executor, so detection tasks
 * and saves run one after another.
 */
package com.elnovel.beescan.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obrevio.tools.LibImgFun;
import com.elnovel.beescan.R;
import com.elnovel.beescan.view.RoundImageView;
import com.elnovel.beescan.view.ScanCanvasView;
import com.elnovel.beescan.view.ShutterButton;

import app.listeners.BaseActivity;

import app.listeners.AnimationStarter;
import app.listeners.AutoCaptureTimer;
import app.listeners.CameraAnimationRunner;
import app.listeners.CameraSurfaceCallback;
import app.listeners.EmptyDialogClickListener;
import app.listeners.DiscardCapturesListener;
import app.settings.ui.OpenSettingsListener;
import app.listeners.StoragePermissionListener;

import app.export.BitmapUtils;
import app.export.FileUtils;

import model.CapturedPage;

import geom.SizeD;
import db.DbUtils;
import app.compat.PermissionRequester;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

/**
 * onCreate registers this activity as the click listener for every control, and onClick dispatches
 * on the view id.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener {
    public static final int INITIAL_MODE;
    /**
     * Request code for CropPictureActivity and CropMilPictureActivity. onActivityResult finishes
     * this screen for this code whatever the result.
     */
    private static final int REQUEST_CODE_FILTER = 22000;
    /**
     * Request code for FilterActivity. The camera screen stays open unless FilterActivity returns
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_FILTER_AUTO = 22001;
    public MyApplication app;
    public Handler captureHandler;
    public Camera.PictureCallback pictureCallback;
    public Camera.PreviewCallback previewCallback;
    public AnimationSet noticeFadeOut;
    public ExecutorService ioExecutor;
    public String pictureDir;
    public ScanCanvasView scanCanvas;
    public String parentPath;
    public int pageIndex;
    public int pagePosition;
    public Camera camera;
    public boolean flashOn;
    public TextView batchModeLabel;
    public TextView singleModeLabel;
    /**
     * Pages taken in batch mode. A runnable that processCapturedPhoto posts to captureHandler
     * appends to this list, so it only changes on the UI thread.
     */
    public ArrayList<CapturedPage> capturedPages;
    public int cameraMode;
    /**
     * Count shown in the badge. It is copied from capturedPages.size() after each batch capture
     * and read by updateModeViews.
     */
    public int pageCount;
    public int captureCounter;
    public SurfaceView previewSurface;
    /**
     * When true, processCapturedPhoto also warps the photo to the detected corners. captureHandler
     * then routes to FilterActivity instead of CropPictureActivity.
     */
    public boolean autoCrop;
    public SharedPreferences prefs;
    /**
     * Reset to 0, together with stableStartTime, every time auto detection restarts: on toggling
     * auto mode, on batch preview restart and on resume.
     */
    public long focusStartTime;
    public long stableStartTime;
    public String intentAction;
    public ImageView focusIndicator;
    public TextView tipText;
    /**
     * Eight ints, read as four x,y pairs; allocated once in the constructor.
     */
    public int[] detectedCorners;
    public AutoCaptureTimer hideNoticeTimer;
    /**
     * Incremented for each preview frame while autoCut is on; the new value is passed to each
     * FrameDetectTask as its frame id.
     */
    public int frameCounter;
    public ImageView flashButton;
    public LinearLayout noticeLayout;
    public RoundImageView lastPhotoView;
    public ImageView cancelButton;
    public ImageView autoCutButton;
    public ShutterButton shutterButton;
    public TextView noticeText;
    public ImageView noticeIcon;
    public TextView pageCountView;
    public ImageView addPicButton;
    public boolean autoCut;
    public boolean paused;
    /**
     * While set, previewCallback drops frames instead of queuing another FrameDetectTask.
     */
    public boolean processingFrame;
    public boolean capturing;
    public OpenCvLoaderListener openCvCallback;
    public boolean detectionPending;
    /**
     * resetScanState cancels hideNoticeTimer only while this flag is set.
     */
    public boolean hideTimerRunning;
    public SizeAreaComparator sizeComparator;
    /**
     * Filled by setupCameraParameters and read by the manual shutter path, so camera setup has to
     * run before a non-auto capture.
     */
    public List<String> supportedFocusModes;

    static {
        INITIAL_MODE = 0;
    }

    public CameraActivity() {
        this.flashOn = false;
        this.cameraMode = 0;
        this.pageCount = 0;
        this.detectedCorners = new int[8];
        this.frameCounter = 0;
        this.autoCut = false;
        this.autoCrop = false;
        this.paused = false;
        this.processingFrame = false;
        this.capturing = false;
        this.detectionPending = false;
        this.hideTimerRunning = false;
        this.pageIndex = 0;
        this.pagePosition = 0;
        this.openCvCallback = new OpenCvLoaderListener(this);
        // Bound to the looper of the thread that builds the activity, so handleMessage can touch
        // views. Only message 0 is acted on. pictureCallback sends it once per picture after the
        // save, even when saving threw.
        this.captureHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what != 0) {
                    return;
                }

                // Clears the capture flag; the auto_iv toggle is ignored while this flag is set.
                CameraActivity.this.capturing = false;
                System.out.println("take pic autoCrop: " + CameraActivity.this.autoCrop);
                Intent intent;
                // Single mode: the photo and corners were already placed in MyApplication by
                // processCapturedPhoto, so only indices and paths travel as extras.
                if (CameraActivity.this.cameraMode == 0) {
                    if (CameraActivity.this.autoCrop) {
                        intent = new Intent(CameraActivity.this, FilterActivity.class);
                        intent.setAction(CameraActivity.this.intentAction);

                        intent.putExtra("index", CameraActivity.this.pageIndex);
                        intent.putExtra("model", CameraActivity.this.cameraMode);
                        intent.putExtra("parent_path", CameraActivity.this.parentPath);
                        intent.putExtra("autoCrop", true);

                        CameraActivity.this.startActivityForResult(intent, REQUEST_CODE_FILTER_AUTO);
                    } else {
                        // Without autoCrop the user adjusts corners by hand. This route also
                        // passes from_storage 0 and the page position.
                        intent = new Intent(CameraActivity.this, CropPictureActivity.class);

                        Log.e("camera to crop", CameraActivity.this.intentAction + " ");
                        intent.setAction(CameraActivity.this.intentAction);

                        intent.putExtra("index", CameraActivity.this.pageIndex);
                        intent.putExtra("model", CameraActivity.this.cameraMode);
                        intent.putExtra("from_storage", 0);
                        intent.putExtra("parent_path", CameraActivity.this.parentPath);
                        intent.putExtra("position", CameraActivity.this.pagePosition);
                        CameraActivity.this.startActivityForResult(intent, REQUEST_CODE_FILTER);
                    }

                    // Re-enables the shutter, which onClick disabled before taking the picture.
                    CameraActivity.this.shutterButton.setEnabled(true);
                } else {
                    // Hides the single-mode label once a batch capture exists, so the mode can no
                    // longer be switched from here.
                    CameraActivity.this.singleModeLabel.setVisibility(View.GONE);
                    // The page that processCapturedPhoto posted is already in the list, because
                    // that runnable was queued on this looper before message 0. If processing
                    // threw, nothing was added and the thumbnail stays unchanged.
                    if (CameraActivity.this.capturedPages.size() > 0) {
                        CapturedPage lastPage = CameraActivity.this.capturedPages.get(CameraActivity.this.capturedPages.size() - 1);

                        CameraActivity.this.pageCount = CameraActivity.this.capturedPages.size();

                        // Shows the warped crop when autoCrop produced one, otherwise the full
                        // rotated photo.
                        Bitmap preview = CameraActivity.this.autoCrop ? lastPage.filteredBitmap : lastPage.bitmap;

                        CameraActivity.this.lastPhotoView.setVisibility(View.VISIBLE);
                        CameraActivity.this.addPicButton.setVisibility(View.GONE);
                        CameraActivity.this.pageCountView.setVisibility(View.VISIBLE);

                        CameraActivity.this.lastPhotoView.setImageBitmap(preview);
                        CameraActivity.this.pageCountView.setText("" + CameraActivity.this.pageCount);
                    }
                    CameraActivity.this.shutterButton.setEnabled(true);

                    // Preview has to be restarted here because pictureCallback stopped it.
                    if (CameraActivity.this.camera != null) {
                        CameraActivity.this.camera.startPreview();

                        // In auto mode, detection is re-armed. The overlay and shutter progress
                        // are cleared, the timing marks are reset, and previewCallback is
                        // reattached, since pictureCallback detached it.
                        if (CameraActivity.this.autoCut) {
                            CameraActivity.this.clearScanOverlay();
                            CameraActivity.this.resetScanState();
                            CameraActivity.this.shutterButton.setProgress(0.0f, false);

                            CameraActivity.this.detectionPending = false;
                            CameraActivity.this.autoCrop = false;

                            CameraActivity.this.focusStartTime = 0L;
                            CameraActivity.this.stableStartTime = 0L;

                            CameraActivity.this.camera.setPreviewCallback(CameraActivity.this.previewCallback);
                        }
                    }
                }
            }
        };
        // Called for each preview frame while attached. Frames are ignored once paused is set by
        // onPause or onDestroy.
        this.previewCallback = new Camera.PreviewCallback() {
            @Override
            public final void onPreviewFrame(byte[] data, Camera cameraObj) {
                if (cameraObj != null) {
                    if (!CameraActivity.this.paused) {
                        if (CameraActivity.this.autoCut) {
                            int frameId = CameraActivity.this.frameCounter + 1;
                            CameraActivity.this.frameCounter = frameId;

                            Log.e("steppreview", CameraActivity.this.processingFrame + " ");
                            // Skips queuing while processingFrame is set, so frames are dropped
                            // instead of piling up on the single-thread executor behind a slow
                            // detection.
                            if (!CameraActivity.this.processingFrame) {
                                CameraActivity.this.ioExecutor.execute(new FrameDetectTask(frameId, cameraObj, CameraActivity.this, data));
                            }
                        } else {
                            // With auto mode off, every frame wipes the overlay and resets the
                            // shutter progress.
                            CameraActivity.this.clearScanOverlay();
                            CameraActivity.this.resetScanState();
                        }
                    }
                }
            }
        };
        this.pictureCallback = new Camera.PictureCallback() {
            @Override
            public final void onPictureTaken(final byte[] data, final Camera cameraObj) {
                CameraActivity.this.focusIndicator.setVisibility(View.GONE);
                // Stops preview and detaches the frame callback so that no detection tasks queue
                // up behind the save. captureHandler restarts preview in batch mode.
                cameraObj.stopPreview();
                cameraObj.setPreviewCallback(null);

                CameraActivity.this.ioExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The saved original is named ".org_" plus a formatted time under
                        // pictureDir/picture. This file is kept and its path becomes the page
                        // path, while processCapturedPhoto deletes its own processed copy.
                        String timestamp = ".org_" + FileUtils.formatTimestamp(System.currentTimeMillis());

                        File outFile = new File(CameraActivity.this.pictureDir + "/picture/" + timestamp);
                        try {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            // inSampleSize 2 halves both sides, so 4000x3000 decodes to 2000x1500.
                            // With RGB_565 at 2 bytes per pixel that is 6 MB instead of the 48 MB
                            // of a full ARGB_8888 decode.
                            opts.inSampleSize = 2;
                            opts.inPreferredConfig = Bitmap.Config.RGB_565;

                            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

                            // Landscape frames are turned 90 degrees so the saved original is
                            // portrait.
                            if (bmp.getHeight() < bmp.getWidth()) {
                                Matrix matrix = new Matrix();
                                matrix.setRotate(90.0f);
                                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
                            }

                            try (FileOutputStream fos = new FileOutputStream(outFile)) {
                                bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                            }

                            System.out.println("canera save pic: " + outFile.getPath());

                            // Runs synchronously on this worker thread, so message 0 below is only
                            // sent after corners and crops are ready.
                            CameraActivity.processCapturedPhoto(CameraActivity.this, outFile.getPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        CameraActivity.this.captureHandler.sendEmptyMessage(0);
                    }
                });
            }
        };
        this.sizeComparator = new SizeAreaComparator();
    }

    /**
     * Runs on ioExecutor. It reloads the saved photo, rotates it to portrait, scales it under a
     * pixel budget, and writes a reduced copy that LibImgFun.ImgFunInt reads corners from. It then
     * stores photo and corners in MyApplication for single mode, or builds a CapturedPage for
     * batch mode.
     */
    public static void processCapturedPhoto(CameraActivity activity, String filePath) {
        // Pixel budget derived from the large memory class, capped at 8,000,000
        int maxPixels = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass();
        // For a large memory class of 256 this gives 256*130000/8 = 4,160,000 pixels; 512 gives
        // 8,320,000, which the cap below lowers to 8,000,000.
        maxPixels = maxPixels * 130000 / 8;

        if (maxPixels > 8000000) {
            maxPixels = 8000000;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        // Decoded at full stored size with no sampling; the file is already half-size from
        // pictureCallback.
        Bitmap original = BitmapFactory.decodeFile(filePath, opts);

        int width = original.getWidth();
        // Holds the pixel count (width times height), not a height. A 1500x2000 photo gives
        // 3,000,000.
        float height = original.getHeight() * width;

        Matrix matrix = new Matrix();

        if (original.getWidth() > original.getHeight()) {
            matrix.postRotate(90.0f);
        }

        // Scaling each side by sqrt(budget/area) brings the area to the budget. For 3000x4000 =
        // 12,000,000 against 8,000,000 the scale is about 0.816, giving roughly 2449x3266. At
        // 3,000,000 against 4,160,000 nothing is scaled.
        if (height >= (float) maxPixels) {
            float scale = (float) Math.sqrt((float) maxPixels / height);
            matrix.postScale(scale, scale);
        }

        Bitmap rotated = Bitmap.createBitmap(
                original,
                0,
                0,
                original.getWidth(),
                original.getHeight(),
                matrix,
                true
        );

        // Temporary file named by the current milliseconds, deleted at the end of this method.
        String fileName = System.currentTimeMillis() + ".jpeg";
        File outputFile = new File(activity.pictureDir + "/" + fileName);

        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outputFile));

            // This copy goes through BitmapUtils.scaleDownBitmap and DbUtils.processBitmap and
            // serves only as the input file for corner detection.
            Bitmap slim = BitmapUtils.scaleDownBitmap(rotated);
            Bitmap processed = DbUtils.processBitmap(slim);

            processed.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
            // Only the processed copy is recycled; rotated stays alive because it is stored in
            // MyApplication or in the page.
            processed.recycle();

            Log.e("crop Image", "model: " + activity.cameraMode + "  autoCrop: " + activity.autoCrop);

            // The returned array is read as eight values, four x,y pairs, in a frame 250 wide, as
            // the scaling below shows.
            int[] corners = LibImgFun.ImgFunInt(outputFile.getPath());

            // Single mode publishes the photo through MyApplication fields, which FilterActivity
            // and CropPictureActivity are launched to use.
            if (activity.cameraMode == 0) {
                activity.app.photoPath = filePath;
                activity.app.corners = corners;
                activity.app.photo = rotated;

                if (activity.autoCrop) {
                    // Corners are scaled by the bitmap width over 250
                    float ratio = (float) rotated.getWidth() / 250.0f;
                    int[] scaledCorners = new int[8];

                    // With a rotated width of 1500 the ratio is 6, so a corner value of 40 becomes
                    // 240. x and y values use the same ratio.
                    for (int i = 0; i < 8; ++i) {
                        scaledCorners[i] = (int) ((float) corners[i] * ratio);
                    }

                    Bitmap cropped = cropToQuad(rotated, scaledCorners);
                    activity.app.croppedPhoto = cropped;
                }
            } else {
                CapturedPage page = new CapturedPage();
                page.path = filePath;
                page.bitmap = rotated;
                page.corners = corners;

                // filtered tells the photo_iv click whether this page goes to FilterActivity or
                // CropPictureActivity.
                if (!activity.autoCrop) {
                    page.filtered = false;
                } else {
                    float ratio = (float) rotated.getWidth() / 250.0f;
                    int[] scaledCorners = new int[8];

                    for (int i = 0; i < 8; ++i) {
                        scaledCorners[i] = (int) ((float) corners[i] * ratio);
                    }

                    page.filteredBitmap = cropToQuad(rotated, scaledCorners);
                    page.filtered = true;
                }

                final CameraActivity owner = activity;
                final CapturedPage newPage = page;
                // Posting keeps list changes on the UI thread. It is queued before the message 0
                // that pictureCallback sends next, so captureHandler already sees the new page.
                owner.captureHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        owner.capturedPages.add(newPage);

                        // The intent action chooses which MyApplication field gets the list. The
                        // same list object is assigned, so later additions show up there too.
                        if ("retake_pic".equals(owner.intentAction)) {
                            owner.app.retakenPages = owner.capturedPages;
                        } else if ("new_page".equals(owner.intentAction)) {
                            owner.app.addedPages = owner.capturedPages;
                        } else {
                            owner.app.capturedPages = owner.capturedPages;
                        }

                        Log.e("retake", owner.intentAction + " " + owner.app.capturedPages);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs whether or not processing threw, removing only the processed copy; the original at
        // filePath remains.
        if (outputFile.exists()) {
            outputFile.delete();
        }
    }

    /**
     * Does nothing when no camera is open. It picks the largest picture size and a preview size of
     * similar shape, sizes the preview surface to match, then sets focus, flash and orientation,
     * and applies all of it in one setParameters call.
     */
    public static void setupCameraParameters(CameraActivity activity) {
        final Camera camera = activity.camera;
        if (camera != null) {
            final Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            List<Camera.Size> pictureSizes = new ArrayList<>();

            List<Camera.Size> rawSizes = parameters.getSupportedPictureSizes();
            // Sizes are copied into a new list so the sort below works on that list, not on the
            // one parameters returned.
            for (Camera.Size size : rawSizes) {
                pictureSizes.add(size);
            }

            int screenWidth = 0;
            int screenHeight = 0;

            DisplayMetrics metrics = new DisplayMetrics();

            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            if (pictureSizes.size() > 0) {
                // Largest picture size comes last
                Collections.sort(pictureSizes, activity.sizeComparator);

                // Despite the names, these hold the chosen picture width and height, not the
                // screen size.
                screenWidth = pictureSizes.get(pictureSizes.size() - 1).width;
                screenHeight = pictureSizes.get(pictureSizes.size() - 1).height;
            }

            if (screenWidth != 0 && screenHeight != 0) {
                parameters.setPictureSize(screenWidth, screenHeight);
            }

            int widthPixels;
            int previewHeight;

            if (screenWidth != 0 && screenHeight != 0) {
                widthPixels = metrics.widthPixels;
                // The preview is as wide as the screen and tall enough to keep the picture's
                // shape. A 4000x3000 picture on a 1080-pixel-wide screen gives 4000*1080/3000 =
                // 1440.
                previewHeight = screenWidth * widthPixels / screenHeight;
            } else {
                widthPixels = 0;
                previewHeight = 0;
            }

            int previewWidthResolved = 0;
            int previewHeightResolved = 0;

            if (previewSizes != null) {
                // In the example above the target is 1440/1080, about 1.333. A preview size's
                // width/height is compared against it.
                double targetRatio = (double) previewHeight / (double) widthPixels;
                Camera.Size selectedPreviewSize = null;

                double bestDiff = Double.MAX_VALUE;

                for (Camera.Size size : previewSizes) {
                    double ratioDiff = Math.abs((double) size.width / (double) size.height - targetRatio);

                    // Among sizes whose ratio is within 0.1 of the target, it keeps the one whose
                    // height is closest to previewHeight. Ties keep the earlier size.
                    if (ratioDiff <= 0.1d && Math.abs(size.height - previewHeight) < bestDiff) {
                        bestDiff = Math.abs(size.height - previewHeight);
                        selectedPreviewSize = size;
                    }
                }

                // When no size has a close enough ratio, it falls back to the closest height
                // regardless of shape.
                if (selectedPreviewSize == null) {
                    bestDiff = Double.MAX_VALUE;

                    for (Camera.Size size : previewSizes) {
                        if (Math.abs(size.height - previewHeight) < bestDiff) {
                            bestDiff = Math.abs(size.height - previewHeight);
                            selectedPreviewSize = size;
                        }
                    }
                }

                previewWidthResolved = selectedPreviewSize.width;
                previewHeightResolved = selectedPreviewSize.height;
            }

            if (previewWidthResolved != 0 && previewHeightResolved != 0) {
                parameters.setPreviewSize(previewWidthResolved, previewHeightResolved);

                // The surface gets the computed width and height, so the on-screen preview matches
                // the picture's shape rather than the preview size.
                RelativeLayout.LayoutParams previewLayout = new RelativeLayout.LayoutParams(widthPixels, previewHeight);
                activity.previewSurface.setLayoutParams(previewLayout);
            }

            parameters.setPictureFormat(256);
            activity.supportedFocusModes = parameters.getSupportedFocusModes();

            // auto is set first and continuous-picture overrides it when supported, so continuous
            // focus wins.
            if (activity.supportedFocusModes.contains("auto")) {
                parameters.setFocusMode("auto");
            }

            if (activity.supportedFocusModes.contains("continuous-picture")) {
                parameters.setFocusMode("continuous-picture");
            }

            List<String> supportedFlashModes = parameters.getSupportedFlashModes();
            // Each flash mode is set only when the device lists it; otherwise the current mode is
            // left alone.
            if (activity.flashOn) {
                if (supportedFlashModes != null && supportedFlashModes.contains("on")) {
                    parameters.setFlashMode("on");
                }
            } else if (supportedFlashModes != null && supportedFlashModes.contains("off")) {
                parameters.setFlashMode("off");
            }

            Camera parameterNotNull = activity.camera;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            // Orientation info is read for camera id 0.
            int cameraId = 0;
            Camera.getCameraInfo(cameraId, cameraInfo);

            // The first rotation seen is stored and reused afterwards
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

            // A displayRotation of -1 means it has not been recorded yet. After the first call the
            // stored value is used, even if the display turns later.
            if (activity.app.displayRotation != -1) {
                rotation = activity.app.displayRotation;
            } else {
                activity.app.displayRotation = rotation;
            }

            int degrees = 0;
            switch (rotation) {
                case 0:
                    degrees = 0;
                    break;
                case 1:
                    degrees = 90;
                    break;
                case 2:
                    degrees = 180;
                    break;
                case 3:
                    degrees = 270;
                    break;
            }

            int result;
            // When facing is 1, the sum is mirrored: orientation 270 with rotation 0 gives
            // (360-270)%360 = 90.
            if (cameraInfo.facing == 1) {
                int orientation = cameraInfo.orientation;
                result = (orientation + degrees) % 360;
                result = (360 - result) % 360;
            } else {
                // Otherwise the display rotation is subtracted: orientation 90 with rotation 1 (90
                // degrees) gives 0, and with rotation 0 gives 90.
                int orientation = cameraInfo.orientation;
                result = orientation - degrees;
                result = (360 + result) % 360;
            }

            // Both the preview display and the saved JPEG rotation get the same value.
            parameterNotNull.setDisplayOrientation(result);
            parameters.setRotation(result);

            activity.camera.setParameters(parameters);
        }
    }

    /**
     * Removes every layer from the scan overlay and forces a redraw.
     */
    public final void clearScanOverlay() {
        scanCanvas.layers.clear();
        scanCanvas.invalidate();
    }

    /**
     * Shows a dialog explaining the storage permission. The positive button passes this activity
     * and the context to StoragePermissionListener; the negative button uses
     * EmptyDialogClickListener.
     */
    public final void showPermissionRationale(final int requestCode, Context context, String message) {
        final Context finalContext = context;
        final String finalMessage = message;

        String btnText1 = getResources().getString(R.string.not_now);
        String btnText2 = getResources().getString(R.string.tryag);

        AlertDialog.Builder builder = new AlertDialog.Builder(finalContext);

        builder.setMessage(finalMessage);

        builder.setNegativeButton(btnText1, new EmptyDialogClickListener());

        builder.setPositiveButton(btnText2, new StoragePermissionListener(this, finalContext));
        builder.create().show();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        switch (viewId) {
            case R.id.add_pic_iv:
                Log.e("add pic", ">>>>>>>>>>>>>>>>>>>>");

                // From SDK 33 on, image access needs READ_MEDIA_IMAGES instead of
                // READ_EXTERNAL_STORAGE.
                String permission = Build.VERSION.SDK_INT < 33 ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES;

                // Without the permission, the click stops here. The answer arrives in
                // onRequestPermissionsResult under code 10005, which finishes with the same result
                // once access is granted.
                if (!FileUtils.checkPermission(this, permission)) {
                    if (PermissionRequester.shouldShowRationale(this, permission)) {
                        showPermissionRationale(10005, this, getString(R.string.permissions_write_storage));
                    } else {
                        String[] permissions = new String[]{permission};

                        PermissionRequester.requestPermissions(this, permissions, 10005);
                    }

                    return;
                }

                // Returns result code 30001 to the caller and closes the camera.
                setResult(30001);
                finish();
                break;
            case R.id.auto_iv:
                // Auto mode cannot be toggled while a capture is being handed off.
                if (capturing) {
                    return;
                }

                if (autoCut) {
                    autoCut = false;

                    if (scanCanvas != null) {
                        clearScanOverlay();
                        resetScanState();
                    }

                    tipText.setVisibility(View.INVISIBLE);
                } else {
                    autoCut = true;

                    // Turning auto on restarts preview and attaches previewCallback so frames
                    // reach detection immediately.
                    resetScanState();

                    if (camera != null) {
                        camera.startPreview();
                        camera.setPreviewCallback(previewCallback);
                        shutterButton.setProgress(0.0f, false);

                        focusStartTime = 0L;
                        stableStartTime = 0L;

                        tipText.setText(getResources().getString(R.string.lookfordocumennt));
                    }
                }

                // commit writes synchronously. onCreate reads auto_cut only when auto_cut_setting
                // is neither 0 nor 1.
                prefs.edit().putBoolean("auto_cut", autoCut).commit();
                noticeLayout.setVisibility(View.VISIBLE);

                if (autoCut) {
                    autoCutButton.setImageResource(R.mipmap.camera_auto_on);
                    noticeIcon.setImageResource(R.mipmap.camera_auto_on);

                    noticeText.setText(R.string.auto_on);
                } else {
                    autoCutButton.setImageResource(R.mipmap.camera_auto_off);
                    noticeIcon.setImageResource(R.mipmap.camera_auto_off);

                    noticeText.setText(R.string.auto_off);
                }

                // The notice stays visible for 2 seconds before AnimationStarter runs.
                captureHandler.postDelayed(new AnimationStarter(this), 2000L);
                break;
            case R.id.cancel_iv:
                // In single mode, or in batch mode with nothing captured, cancel just closes.
                // Otherwise the user confirms discarding the batch first.
                if (cameraMode != 1 || capturedPages.size() <= 0) {
                    finish();
                    break;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(R.string.discard_pic);
                builder.setMessage(builder.getContext().getText(R.string.discard_all_pic));

                builder.setPositiveButton(R.string.discard, new DiscardCapturesListener(this));
                builder.setNegativeButton(R.string.cancel, null);
                builder.create().show();
                break;
            case R.id.flash_iv:
                if (flashOn) {
                    flashOn = false;
                } else {
                    flashOn = true;
                }

                // The new flash state is saved here. The camera only receives it at the next
                // manual shutter press or the next parameter setup.
                prefs.edit().putBoolean("flash_on", flashOn).commit();
                noticeLayout.setVisibility(View.VISIBLE);

                if (flashOn) {
                    flashButton.setImageResource(R.mipmap.icon_flash_on);
                    noticeIcon.setImageResource(R.mipmap.icon_flash_on);

                    noticeText.setText(R.string.flash_on);
                } else {
                    flashButton.setImageResource(R.mipmap.icon_flash_off);
                    noticeIcon.setImageResource(R.mipmap.icon_flash_off);

                    noticeText.setText(R.string.flash_off);
                }

                captureHandler.postDelayed(new CameraAnimationRunner(this), 2000L);
                break;
            case R.id.model_mil:
                // Switching mode only changes cameraMode and the views; nothing already captured
                // is touched.
                cameraMode = 1;

                updateModeViews();
                break;
            case R.id.model_single:
                cameraMode = 0;

                updateModeViews();
                break;
            case R.id.photo_iv:
                Log.e("show add photo", intentAction + " ");
                // A single batch page is handled like a single-mode capture: its data is copied
                // into MyApplication and the next screen is opened with model 0.
                if (capturedPages.size() == 1) {
                    CapturedPage page = capturedPages.get(0);

                    app.photoPath = page.path;
                    app.photo = page.bitmap;
                    app.croppedPhoto = page.filteredBitmap;
                    app.corners = page.corners;

                    if (page.filtered) {
                        Intent filterIntent = new Intent(this, FilterActivity.class);

                        filterIntent.setAction(intentAction);

                        filterIntent.putExtra("index", pageIndex);
                        filterIntent.putExtra("model", 0);
                        filterIntent.putExtra("parent_path", parentPath);
                        filterIntent.putExtra("autoCrop", true);

                        startActivityForResult(filterIntent, REQUEST_CODE_FILTER_AUTO);
                    } else {
                        Intent cropIntent = new Intent(this, CropPictureActivity.class);

                        Log.e("camera to crop", intentAction + " ");
                        cropIntent.setAction(intentAction);

                        cropIntent.putExtra("index", pageIndex);
                        cropIntent.putExtra("model", 0);
                        cropIntent.putExtra("from_storage", 0);
                        cropIntent.putExtra("parent_path", parentPath);
                        cropIntent.putExtra("position", pagePosition);

                        startActivityForResult(cropIntent, REQUEST_CODE_FILTER);
                    }

                    // Empties the list that MyApplication holds as retakenPages.
                    app.retakenPages.clear();
                } else {
                    // With no pages the thumbnail click does nothing.
                    if (capturedPages.size() <= 1) {
                        return;
                    }

                    Log.e("action >>><<<>>>", intentAction + "");
                    // Retake and new-page flows return to the caller with model 1, and the caller
                    // reads the pages from MyApplication. Other flows open the batch crop screen.
                    if ("retake_pic".equals(intentAction) || "new_page".equals(intentAction)) {
                        Intent resultIntent = new Intent();

                        resultIntent.putExtra("model", 1);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    } else if (capturedPages.size() > 0) {
                        Intent cropMultiIntent = new Intent(this, CropMilPictureActivity.class);

                        cropMultiIntent.setAction(intentAction);
                        cropMultiIntent.putExtra("model", 1);
                        cropMultiIntent.putExtra("parent_path", parentPath);
                        cropMultiIntent.putExtra("index", pageIndex);

                        startActivityForResult(cropMultiIntent, REQUEST_CODE_FILTER);
                    }
                }
                break;
            case R.id.take_photo_bt:
                // In auto mode the picture is taken at once, without autofocus and without
                // reapplying flash.
                if (autoCut) {
                    shutterButton.setEnabled(false);
                    camera.takePicture(null, null, pictureCallback);

                    return;
                }

                shutterButton.setEnabled(false);
                focusIndicator.setVisibility(View.VISIBLE);
                focusIndicator.setColorFilter(getResources().getColor(R.color.white));

                Camera.Parameters parameters = camera.getParameters();

                // Manual captures apply the current flash setting and prefer continuous focus
                // before focusing.
                parameters.setFlashMode(flashOn ? "on" : "off");

                if (supportedFocusModes.contains("continuous-picture")) {
                    parameters.setFocusMode("continuous-picture");
                }

                camera.setParameters(parameters);
                // The picture is taken whether or not focus succeeded. On success the indicator's
                // tint is cleared; on failure it stays white.
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public final void onAutoFocus(boolean success, Camera cameraObj) {
                        System.out.println("camera autofocus: " + success);
                        if (success) {
                            focusIndicator.setColorFilter(null);
                        } else {
                            focusIndicator.setColorFilter(getResources().getColor(R.color.white));
                        }

                        cameraObj.takePicture(null, null, pictureCallback);
                    }
                });
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_camera);

        Intent launchIntent = getIntent();

        if (launchIntent != null) {
            intentAction = launchIntent.getAction();
            parentPath = launchIntent.getStringExtra("parent_path");
            pagePosition = launchIntent.getIntExtra("position", 0);
            // index defaults to -1 when the caller does not pass one; it is forwarded unchanged to
            // the next screens.
            pageIndex = launchIntent.getIntExtra("index", -1);
        }

        int screenWidth = MyApplication.screenWidth;

        app = (MyApplication) getApplicationContext();

        // A retake keeps the existing photo and page state in MyApplication; every other launch
        // clears it.
        if (!"retake_pic".equals(intentAction)) {
            app.photoPath = null;
            app.photo = null;
            app.croppedPhoto = null;
            app.filteredPhoto = null;
            app.capturedPages = new ArrayList<>();
        }

        prefs = getSharedPreferences("beescan_sp", 0);

        capturedPages = new ArrayList<>();
        // A single-thread executor makes saves and frame detection run one at a time, in
        // submission order.
        ioExecutor = Executors.newSingleThreadExecutor();
        pictureDir = FileUtils.getFileDataPath(this);

        flashOn = prefs.getBoolean("flash_on", false);

        // 0 = always on, 1 = always off, otherwise the last toggled state
        int autoCutMode = prefs.getInt("auto_cut_setting", 1);

        if (autoCutMode == 0) {
            autoCut = true;
        } else if (autoCutMode == 1) {
            autoCut = false;
        } else {
            autoCut = prefs.getBoolean("auto_cut", false);
        }

        // Restores the last capture mode; this class only reads camera_model.
        cameraMode = prefs.getInt("camera_model", 0);

        flashButton = findViewById(R.id.flash_iv);
        autoCutButton = findViewById(R.id.auto_iv);

        RelativeLayout bottomBar = findViewById(R.id.bottom);

        batchModeLabel = findViewById(R.id.model_mil);
        singleModeLabel = findViewById(R.id.model_single);

        noticeLayout = findViewById(R.id.notice_ll);
        noticeIcon = findViewById(R.id.notice_iv);
        noticeText = findViewById(R.id.notice_tv);

        cancelButton = findViewById(R.id.cancel_iv);
        shutterButton = findViewById(R.id.take_photo_bt);

        lastPhotoView = findViewById(R.id.photo_iv);
        addPicButton = findViewById(R.id.add_pic_iv);
        pageCountView = findViewById(R.id.count_tv);
        previewSurface = findViewById(R.id.surfaceView);

        focusIndicator = findViewById(R.id.focus_iv);
        ProgressBar progressBar = findViewById(R.id.circlePg);

        tipText = findViewById(R.id.tip_tv);
        scanCanvas = findViewById(R.id.canvas_view);

        // With auto off, the shutter ring is drawn full; auto mode starts it empty.
        if (!autoCut) {
            shutterButton.setProgress(1.0f, true);
            autoCutButton.setImageResource(R.mipmap.camera_auto_off);
        } else {
            autoCutButton.setImageResource(R.mipmap.camera_auto_on);
        }

        shutterButton.setButtonArcColor(getResources().getColor(R.color.blue_tran));
        shutterButton.setInnerCircleColor(getResources().getColor(R.color.teal_200));

        if (flashOn) {
            flashButton.setImageResource(R.mipmap.icon_flash_on);
        } else {
            flashButton.setImageResource(R.mipmap.icon_flash_off);
        }

        if (cameraMode == 0) {
            singleModeLabel.setTextColor(getResources().getColor(R.color.white));
            batchModeLabel.setTextColor(getResources().getColor(R.color.text_unable_dark));
        } else {
            singleModeLabel.setTextColor(getResources().getColor(R.color.text_unable_dark));
            batchModeLabel.setTextColor(getResources().getColor(R.color.white));
        }

        // The thumbnail and count start hidden in both modes because no page exists yet in this
        // session.
        lastPhotoView.setVisibility(View.GONE);
        pageCountView.setVisibility(View.GONE);
        addPicButton.setVisibility(View.VISIBLE);
        SurfaceHolder surfaceHolder = previewSurface.getHolder();
        surfaceHolder.setType(3);

        // Surface lifecycle events are handled by CameraSurfaceCallback with this activity.
        surfaceHolder.addCallback(new CameraSurfaceCallback(this));

        previewSurface.setOnTouchListener(new PreviewTouchListener(this));
        // Fades the notice from opaque to transparent over 2 seconds and hides it when the fade
        // ends.
        noticeFadeOut = new AnimationSet(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(2000L);

        noticeFadeOut.addAnimation(alphaAnimation);
        noticeFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationRepeat(Animation animation) {
            }

            @Override
            public final void onAnimationStart(Animation animation) {
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                noticeLayout.setVisibility(View.GONE);
            }
        });

        flashButton.setOnClickListener(this);
        autoCutButton.setOnClickListener(this);
        singleModeLabel.setOnClickListener(this);
        batchModeLabel.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        shutterButton.setOnClickListener(this);
        lastPhotoView.setOnClickListener(this);
        addPicButton.setOnClickListener(this);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in batch mode removes the captured files
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && cameraMode == 1) {
            // Deletes the original file of every batch page, then falls through to the default key
            // handling.
            for (CapturedPage capturedPage : capturedPages) {
                File file = new File(capturedPage.path);

                if (file.exists()) {
                    file.delete();
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        if (requestCode == 10005) {
            String storagePermission = Build.VERSION.SDK_INT < 33 ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES;

            if (!FileUtils.checkPermission(this, storagePermission)) {
                if (PermissionRequester.shouldShowRationale(this, storagePermission)) {
                    String message = this.getResources().getString(R.string.permissions_write_storage);
                    showPermissionRationale(10005, this, message);

                    return;
                }

                // Reaching here means the system will no longer show the request dialog, so the
                // user is sent to settings. onActivityResult rechecks under 10006.
                String title = getString(R.string.set_permissions_write_storage);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(title);

                String btnText1 = getResources().getString(R.string.not_now);

                builder.setNegativeButton(btnText1, new EmptyDialogClickListener());

                String btnText2 = getResources().getString(R.string.go_set);

                builder.setPositiveButton(btnText2, new OpenSettingsListener(this, 10006));
                builder.create().show();

                return;
            }

            setResult(30001);
            finish();
        }
    }

    /**
     * Cancels the notice timer only if it is marked running, clears that mark, and empties the
     * shutter progress.
     */
    public final void resetScanState() {
        if (hideTimerRunning) {
            hideTimerRunning = false;

            if (hideNoticeTimer != null) {
                hideNoticeTimer.cancel();
            }
        }

        shutterButton.setProgress(0.0f, false);
    }

    /**
     * Warps the quadrilateral given by corners into an upright rectangle the size of the corners'
     * bounding box. Pairs are read as top-left, top-right, bottom-right, bottom-left. Any
     * exception returns source unchanged.
     */
    public static Bitmap cropToQuad(Bitmap source, int[] corners) {
        try {
            Point topLeft = new Point();
            Point topRight = new Point();
            Point bottomRight = new Point();
            Point bottomLeft = new Point();

            topLeft.x = corners[0];
            topLeft.y = corners[1];
            topRight.x = corners[2];
            topRight.y = corners[3];
            bottomRight.x = corners[4];
            bottomRight.y = corners[5];
            bottomLeft.x = corners[6];
            bottomLeft.y = corners[7];

            // Bounding box of the four corners gives the output size
            double top = topLeft.y < topRight.y ? topLeft.y : topRight.y;
            top = top > bottomRight.y ? bottomRight.y : top;
            top = top > bottomLeft.y ? bottomLeft.y : top;
            double bottom = topLeft.y > topRight.y ? topLeft.y : topRight.y;
            bottom = bottom < bottomRight.y ? bottomRight.y : bottom;
            bottom = bottom < bottomLeft.y ? bottomLeft.y : bottom;

            double left = topLeft.x < topRight.x ? topLeft.x : topRight.x;
            left = left > bottomRight.x ? bottomRight.x : left;
            left = left > bottomLeft.x ? bottomLeft.x : left;
            double right = topLeft.x > topRight.x ? topLeft.x : topRight.x;
            right = right < bottomRight.x ? bottomRight.x : right;
            right = right < bottomLeft.x ? bottomLeft.x : right;

            // Corners (100,50), (500,60), (520,700), (90,690) give top 50, bottom 700, left 90 and
            // right 520, so the output is 430x650.
            Point pointA = new Point(Math.round(corners[0]), Math.round(corners[1]));
            Point pointB = new Point(Math.round(corners[2]), Math.round(corners[3]));
            Point pointC = new Point(Math.round(corners[4]), Math.round(corners[5]));
            Point pointD = new Point(Math.round(corners[6]), Math.round(corners[7]));

            List<Point> srcPoints = new ArrayList<>();
            srcPoints.add(pointA);
            srcPoints.add(pointB);
            srcPoints.add(pointC);
            srcPoints.add(pointD);

            Mat matSrc = Converters.vector_Point2f_to_Mat(srcPoints);
            Point dst0 = new Point(0.0d, 0.0d);
            Point dst1 = new Point(Math.abs(right - left), 0.0d);
            Point dst2 = new Point(Math.abs(right - left), Math.abs(bottom - top));
            Point dst3 = new Point(0.0d, Math.abs(bottom - top));

            List<Point> dstPoints = new ArrayList<>();
            dstPoints.add(dst0);
            dstPoints.add(dst1);
            dstPoints.add(dst2);
            dstPoints.add(dst3);

            Mat matDst = Converters.vector_Point2f_to_Mat(dstPoints);
            // Maps the four source corners onto the rectangle's corners in the same order, so a
            // wrong corner order flips or twists the output.
            Mat warpMat = Imgproc.getPerspectiveTransform(matSrc, matDst);

            Mat matSource = new Mat(source.getHeight(), source.getHeight(), CvType.CV_8UC4);

            // A mutable ARGB_8888 copy is converted so the Mat has four channels, matching the
            // CV_8UC4 result.
            Bitmap copiedBitmap = source.copy(Bitmap.Config.ARGB_8888, true);

            Utils.bitmapToMat(copiedBitmap, matSource);

            Mat matResult = new Mat(new Size(Math.abs(right - left), Math.abs(bottom - top)), CvType.CV_8UC4);

            SizeD outputSize = new SizeD(Math.abs(right - left), Math.abs(bottom - top));
            Imgproc.warpPerspective(matSource, matResult, warpMat, new Size(outputSize.width, outputSize.height));

            // The warped image comes back as RGB_565 with the Mat's columns and rows as width and
            // height.
            Bitmap resultBitmap = Bitmap.createBitmap(matResult.cols(), matResult.rows(), Bitmap.Config.RGB_565);
            Utils.matToBitmap(matResult, resultBitmap);

            return resultBitmap;
        } catch (Exception e) {
            e.printStackTrace();

            return source;
        }
    }

    /**
     * Recolours the mode labels and shows either the add button or the thumbnail with its count.
     * The thumbnail appears only in batch mode when pageCount is above 0. It then shows the mode
     * notice and fades it after 2 seconds.
     */
    public final void updateModeViews() {
        if (cameraMode == 0) {
            singleModeLabel.setTextColor(getResources().getColor(R.color.white));
            batchModeLabel.setTextColor(getResources().getColor(R.color.text_unable_dark));
            lastPhotoView.setVisibility(View.GONE);
            pageCountView.setVisibility(View.GONE);
            addPicButton.setVisibility(View.VISIBLE);

            noticeIcon.setImageResource(R.mipmap.camera_singlemode);
            noticeText.setText(R.string.camera_sigle_model);
        } else {
            singleModeLabel.setTextColor(getResources().getColor(R.color.text_unable_dark));
            batchModeLabel.setTextColor(getResources().getColor(R.color.white));

            if (pageCount > 0) {
                addPicButton.setVisibility(View.GONE);
                lastPhotoView.setVisibility(View.VISIBLE);
                pageCountView.setVisibility(View.VISIBLE);
                pageCountView.setText("" + pageCount);
            } else {
                addPicButton.setVisibility(View.VISIBLE);
                lastPhotoView.setVisibility(View.GONE);
                pageCountView.setVisibility(View.GONE);
            }

            noticeIcon.setImageResource(R.mipmap.camera_batchmode);
            noticeText.setText(R.string.camera_mil_model);
        }

        noticeLayout.setVisibility(View.VISIBLE);
        captureHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                noticeLayout.startAnimation(noticeFadeOut);
            }
        }, 2000L);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("camera result", "" + requestCode + "  " + resultCode);
        switch (requestCode) {
            case 10006:
                String permission = Build.VERSION.SDK_INT < 33 ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES;

                if (!FileUtils.checkPermission(this, permission)) {
                    return;
                }

                setResult(30001);
                finish();
                break;
            case 22000:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                }
                finish();
                break;
            case 22001:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        paused = true;
        ioExecutor.shutdown();
        Log.e("candra destory", ">>>>>>>>>>>>>>>");
    }

    @Override
    public final void onPause() {
        super.onPause();
        paused = true;

        resetScanState();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // If OpenCV loads from the app's own libraries, the loader callback runs at once with 0;
        // otherwise the async loader calls it later.
        if (OpenCVLoader.initDebug()) {
            openCvCallback.onManagerConnected(0);
        } else {
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION, this, openCvCallback);
        }

        detectionPending = false;
        paused = false;

        // Resuming in auto mode clears stale detection state and shows the looking-for-document
        // tip again.
        if (camera != null && autoCut) {
            clearScanOverlay();
            resetScanState();

            shutterButton.setProgress(0.0f, false);
            focusStartTime = 0L;
            stableStartTime = 0L;
            tipText.setText(getResources().getString(R.string.lookfordocumennt));
        }
    }
}
