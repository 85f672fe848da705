/*
 * Seeds each named document as a folder with one blank JPEG page, launches StartActivity and
 * replaces the current screen with each activity it starts, then waits for background loading
 * before inspecting the last one. Output comes from two passes over the final decor view: a
 * recursive walk that prints visible texts, and a draw into a bitmap that is written as PNG. Every
 * step runs on the test thread, with the main looper advanced by hand.
 */
package com.elnovel.beescan.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.export.FileUtils;

/**
 * The app's start command (README), not a test: launches StartActivity under Robolectric as the
 * launcher does, lets the splash hand over, prints the screen that shows with its visible texts and
 * saves a PNG of it as target/start-screen.png. Documents named in -Dstart.docs (comma-separated)
 * are made in the app's storage beforehand, one page each.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        String docs = FileUtils.getFileDataPath(RuntimeEnvironment.getApplication()) + "/所有文件/";
        // With the empty default, split yields one empty string, which the next line skips;
        // trimming lets "a, b" name two documents.
        for (String name : System.getProperty("start.docs", "").split(",")) {
            if (name.trim().isEmpty()) continue;
            File doc = new File(docs + name.trim());
            doc.mkdirs();
            // One blank page per document, filled light and saved as JPEG at quality 90, with the
            // current millis as the file name's prefix.
            Bitmap page = Bitmap.createBitmap(210, 297, Bitmap.Config.ARGB_8888);
            page.eraseColor(Color.rgb(245, 245, 235));
            try (FileOutputStream out = new FileOutputStream(new File(doc, System.currentTimeMillis() + "_0_COVER.jpeg"))) {
                page.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Advancing the main looper 600 ms lets the splash's delayed hand-over start its next
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next;
        // Each started intent is built into the activity it names, and that activity becomes the
        // screen. The loop stops when the current screen started nothing, so the screen is the
        // last one in the chain.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        for (int i = 0; i < 20; i++) { // the lists are read on a background thread
            // Twenty rounds give about two seconds: the sleep lets the background thread work, and
            // idle runs whatever it posted to the main thread.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        // The Math.max keeps the bitmap at least 1×1, since createBitmap rejects a zero width or
        // height when the view has no size.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk in layout order; a view that is not shown is skipped together with its
     * whole subtree, and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
