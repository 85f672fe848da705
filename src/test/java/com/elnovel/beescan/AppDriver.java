package com.elnovel.beescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.elnovel.beescan.ui.MainActivity;
import com.elnovel.beescan.ui.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.export.FileUtils;

/** Drives the app in tests as a user would: from the launcher, through the intents it starts. */
public final class AppDriver {
    private AppDriver() {
    }

    /** The folder that holds the top level of the user's documents and folders. */
    public static File allFiles() {
        return new File(FileUtils.getFileDataPath(RuntimeEnvironment.getApplication()), "所有文件");
    }

    /** Makes a document folder under parent with the given number of one-colour JPEG pages, the first the cover. */
    public static File makeDoc(File parent, String name, int pages) throws IOException {
        File doc = new File(parent, name);
        doc.mkdirs();
        String stamp = FileUtils.formatTimestamp(System.currentTimeMillis());
        for (int i = 0; i < pages; i++) {
            Bitmap page = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            page.eraseColor(Color.rgb(250 - 20 * i, 240, 230));
            File file = new File(doc, stamp + "_" + i + (i == 0 ? "_COVER" : "") + ".jpeg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                page.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return doc;
    }

    /** Runs the main looper, giving the app's background threads time, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
        }
    }

    /** Lets background work and the main looper's due messages run once. */
    public static void idle() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Starts the app from its launcher activity and returns the main screen once its lists are read. */
    public static MainActivity startMain() {
        // FileProvider keeps each authority's roots in a static cache, but every test has its own data dir.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.core.content.FileProvider.class, "sCache")).clear();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        MainActivity main = follow(start, MainActivity.class);
        for (int i = 0; i < 10; i++) {
            idle();
        }
        return main;
    }

    /** Asserts that child has finished, and hands its result to parent, which started it. */
    public static void finishTo(Activity child, Activity parent) {
        assertTrue("not finished", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Asserts that from started (or, given background work, starts) an activity of the given type,
     * and starts that activity.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
