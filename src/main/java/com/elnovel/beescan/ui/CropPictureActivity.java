/*
 * onCreate picks the source bitmap and finder-scale corners, then posts showImage so that it runs
 * after the container has been laid out. showImage scales the source to fit, turns the corners
 * into display-pixel points and builds the overlay around them; onTouch then moves those same
 * Point objects. Save maps the overlay's points back to source and finder scale, stores the
 * results on the application and opens the filter screen. An OK result from that screen closes
 * this one with it.
 */
package com.elnovel.beescan.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.elnovel.beescan.R;
import com.obrevio.tools.LibImgFun;

import app.export.BitmapUtils;
import app.listeners.BaseActivity;
import app.scan.overlay.CropOverlayDrawable;
import model.CapturedPage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Manual crop of one page. The image is the camera's (app.photo with its corners in app.corners),
 * the extra uri's (from_storage 1), or for edit_page that of app.capturedPages[position]; corners are
 * x,y of TL, TR, BR, BL at the page finder's scale (250 px wide), found here when none are given.
 * The corners are dragged on the image with a magnifier. Save warps the quad upright into
 * app.croppedPhoto, with the original in app.photo and the corners in app.corners, and opens the
 * filter screen with this screen's action and extras; its result is handed back to the caller.
 */
public class CropPictureActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * Matches the filter screen's result in onActivityResult.
     */
    private static final int REQUEST_CODE_FILTER = 22001;
    public MyApplication app;
    public Bitmap source;
    public int[] corners;
    /**
     * The source scaled to fit the screen; the overlay's corners are in its pixels.
     */
    public Bitmap display;
    public CropOverlayDrawable overlay;
    public FrameLayout container;
    public ImageView cropView;
    /**
     * The overlay's own corner being dragged, so setting it moves the corner; it is null when the
     * touch started away from every corner.
     */
    public Point dragged;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_pic);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        container = findViewById(R.id.container);
        cropView = findViewById(R.id.crop_iv);
        app = (MyApplication) getApplicationContext();

        Intent intent = getIntent();
        if (intent.getIntExtra("from_storage", 0) == 1) {
            source = BitmapUtils.decodeUri(this, Uri.parse(intent.getStringExtra("uri")));
            app.photoPath = null;
        } else if ("edit_page".equals(intent.getAction())) {
            CapturedPage page = app.capturedPages.get(intent.getIntExtra("position", 0));
            // The page's decoded bitmap when it holds one, else a sampled decode of its file.
            source = page.bitmap != null ? page.bitmap : BitmapUtils.decodeSampledFile(page.path);
            corners = page.corners;
        } else {
            source = app.photo;
            corners = app.corners;
        }
        // Reached by gallery images, which never carry corners, and by any other source whose
        // corners are null.
        if (corners == null) {
            corners = findCorners(source);
        }
        // Posted so that the container has its laid-out size; read in onCreate it would be 0, and
        // the image would shrink to 1 by 1 pixel.
        container.post(new Runnable() {
            @Override
            public void run() {
                showImage();
            }
        });
    }

    /**
     * The page finder's corners for bitmap, from a copy 250 pixels wide.
     */
    public final int[] findCorners(Bitmap bitmap) {
        // A temporary JPEG in the cache, named by the clock, deleted once the finder has read it.
        File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpeg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            BitmapUtils.scaleDownBitmap(bitmap).compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int[] found = LibImgFun.ImgFunInt(file.getPath());
        file.delete();
        return found;
    }

    public final void showImage() {
        // Fit scale: a 3000 by 4000 source in a 1080 by 1600 container gives min(0.36, 0.4) =
        // 0.36, so the display is 1080 by 1440.
        float scale = Math.min((float) container.getWidth() / source.getWidth(),
                (float) container.getHeight() / source.getHeight());
        display = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        int width = display.getWidth();
        int height = display.getHeight();
        Point[] points = new Point[4];
        // Finder corners are for a copy 250 pixels wide: with a 1080-wide display the ratio is
        // 4.32, so x 100 becomes 432.
        float ratio = width / 250.0f;
        boolean found = false;
        for (int i = 0; i < 4; i++) {
            points[i] = new Point(Math.round(corners[2 * i] * ratio), Math.round(corners[2 * i + 1] * ratio));
            // Any nonzero coordinate counts as a found page; all eight at zero means none.
            found |= corners[2 * i] != 0 || corners[2 * i + 1] != 0;
        }
        // No page found: the whole image.
        if (!found) {
            // points[0] is already (0, 0) here.
            points[1].set(width - 1, 0);
            points[2].set(width - 1, height - 1);
            points[3].set(0, height - 1);
        }
        overlay = new CropOverlayDrawable(this, display, points[0], points[1], points[2], points[3]);
        // The view is exactly the display's size, so touch coordinates are display pixels and
        // match the overlay's points.
        cropView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        // The image is the background, and the overlay drawable is drawn above it.
        cropView.setBackground(new BitmapDrawable(getResources(), display));
        cropView.setImageDrawable(overlay);
        cropView.setOnTouchListener(this);
    }

    /**
     * A touch near a corner drags it, with the magnifier showing the spot under the finger.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Coordinates are clamped into the display so that a corner can't leave the image.
        int x = Math.max(0, Math.min((int) event.getX(), display.getWidth() - 1));
        int y = Math.max(0, Math.min((int) event.getY(), display.getHeight() - 1));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                // Only corners closer than the overlay's radius can be grabbed, and the nearest of
                // them wins.
                double nearest = overlay.radius;
                for (Point point : new Point[]{overlay.topLeft, overlay.topRight, overlay.bottomRight, overlay.bottomLeft}) {
                    double distance = Math.hypot(point.x - x, point.y - y);
                    if (distance < nearest) {
                        nearest = distance;
                        dragged = point;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.set(x, y);
                    // Tells the overlay where the finger is, for the magnifier.
                    overlay.touchX = x;
                    overlay.touchY = y;
                }
                break;
            // Up, cancel and any other action end the drag and clear the finger position to -1.
            default:
                dragged = null;
                overlay.touchX = -1;
                overlay.touchY = -1;
                overlay.sortCorners();
                break;
        }
        // Redrawn after every event, whether or not a corner is grabbed; returning true keeps the
        // gesture's later events coming here.
        cropView.invalidate();
        return true;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save && overlay != null) {
            Point[] quad = {overlay.topLeft, overlay.topRight, overlay.bottomRight, overlay.bottomLeft};
            // With a 3000-wide source and a 1080-wide display, a point at x 432 maps to 1200 in
            // the source and 100 at finder scale.
            float toSource = (float) source.getWidth() / display.getWidth();
            float toFinder = 250.0f / display.getWidth();
            int[] sourceCorners = new int[8];
            int[] finderCorners = new int[8];
            for (int i = 0; i < 4; i++) {
                sourceCorners[2 * i] = Math.round(quad[i].x * toSource);
                sourceCorners[2 * i + 1] = Math.round(quad[i].y * toSource);
                finderCorners[2 * i] = Math.round(quad[i].x * toFinder);
                finderCorners[2 * i + 1] = Math.round(quad[i].y * toFinder);
            }
            // For every flow, edits and gallery images included, the source and corners replace
            // whatever app.photo and app.corners held.
            app.photo = source;
            app.corners = finderCorners;
            app.croppedPhoto = CameraActivity.cropToQuad(source, sourceCorners);
            Intent intent = new Intent(this, FilterActivity.class);
            // Action and extras pass through, so the filter screen gets the same edit_page
            // position or uri that this screen was opened with.
            intent.setAction(getIntent().getAction());
            intent.putExtras(getIntent());
            startActivityForResult(intent, REQUEST_CODE_FILTER);
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter screen comes back here to crop again.
        if (requestCode == REQUEST_CODE_FILTER && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
