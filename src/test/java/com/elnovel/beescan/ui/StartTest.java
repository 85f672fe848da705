/*
 * Checks where StartActivity routes: to the main screen without a passcode, to the login screen
 * once "password" is stored, and to the main screen with an empty share list for a send lacking a
 * stream. Each test waits out the splash on the main looper and follows the started activity.
 */
package com.elnovel.beescan.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elnovel.beescan.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void withoutPasscodeTheMainScreenOpens() {
        assertFalse(AppDriver.startMain().isFinishing());
    }

    @Test
    public void withPasscodeTheLoginScreenOpens() {
        // Committed synchronously, so the passcode is stored before StartActivity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("beescan_sp", Context.MODE_PRIVATE)
                .edit().putString("password", "1234").commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(AppDriver.follow(start, SecurityLoginActivity.class).isFinishing());
    }

    @Test
    public void aShareWithoutAStreamOpensTheMainScreenWithNothingToImport() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
        StartActivity start = Robolectric.buildActivity(StartActivity.class, send).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        MainActivity main = AppDriver.follow(start, MainActivity.class);
        // A send without EXTRA_STREAM still yields a "shareData" list, empty rather than null; a
        // null here would fail with an exception.
        assertTrue(main.getIntent().getStringArrayListExtra("shareData").isEmpty());
    }
}
