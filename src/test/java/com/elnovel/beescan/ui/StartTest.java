package com.elnovel.beescan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Starts the launcher activity, lets the splash hand over and returns the intent it started. */
    private static Intent launch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void withoutPasscodeTheMainScreenOpens() {
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
    }

    @Test
    public void withPasscodeTheLoginScreenOpens() {
        RuntimeEnvironment.getApplication().getSharedPreferences("beescan_sp", Context.MODE_PRIVATE)
                .edit().putString("password", "1234").commit();
        Intent next = launch();
        assertEquals(SecurityLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(SecurityLoginActivity.class, next).setup().get().isFinishing());
    }
}
