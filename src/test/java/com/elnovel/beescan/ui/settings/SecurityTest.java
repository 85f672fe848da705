/*
 * Drives the passcode and biometric flows through the real screens. Helpers open settings from the
 * main screen, click a row, type four digits and hand a finished child's result back to its
 * parent. Robolectric does not deliver results itself, so the parent sees a change only after
 * handBack. The state under test is the "password" and "biometric_pw" keys in the "beescan_sp"
 * preferences, which the tests both read and write.
 */
package com.elnovel.beescan.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elnovel.beescan.AppDriver;
import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.MainActivity;
import com.elnovel.beescan.ui.SecurityLoginActivity;
import com.elnovel.beescan.ui.SecurityRestartActivity;
import com.elnovel.beescan.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** The passcode and biometric jobs: turn on, change, off; unlock at launch; lock on return. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    /**
     * The same preferences file the app reads. Writing "password" here stands for a passcode the
     * user has already set.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("beescan_sp", Context.MODE_PRIVATE);
    }

    /** Settings, opened from the main screen's toolbar navigation icon. */
    static SettingsActivity openSettings(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The navigation icon has no id, so every ImageButton child of the toolbar is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        return AppDriver.follow(main, SettingsActivity.class);
    }

    /**
     * Clicks the view with id row, then follows to the activity of the expected type that it
     * started.
     */
    static <T extends Activity> T openRow(Activity from, int row, Class<T> type) {
        from.findViewById(row).performClick();
        return AppDriver.follow(from, type);
    }

    /** Types the digits into the four one-digit boxes. */
    static void type(Activity screen, String digits) {
        int[] boxes = {R.id.et_1, R.id.et_2, R.id.et_3, R.id.et_4};
        // digits needs at least four characters, or substring throws; each box gets one character,
        // and any extra characters are ignored.
        for (int i = 0; i < 4; i++) {
            ((EditText) screen.findViewById(boxes[i])).setText(digits.substring(i, i + 1));
        }
    }

    /** Hands the finished child's result back to the parent that started it. */
    static void handBack(Activity parent, Activity child) {
        // The result is handed back only once the child has finished. receiveResult matches the
        // child's intent against the parent's pending request.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * A refusal keeps the screen open, shows the mismatch toast and clears the first box for a
     * retry.
     */
    static void assertRefused(Activity screen) {
        assertFalse(screen.isFinishing());
        assertEquals("密码不匹配，请重新输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) screen.findViewById(R.id.et_1)).getText().toString());
    }

    @Test
    public void passcodeIsTurnedOnChangedAndOff() {
        PasswordActivity password = openRow(openSettings(AppDriver.startMain()), R.id.pw_rl, PasswordActivity.class);
        SetPasscodeActivity set = openRow(password, R.id.open_tv, SetPasscodeActivity.class);
        assertEquals("请输入密码", ((TextView) set.findViewById(R.id.title_tv)).getText().toString());
        type(set, "1234");
        assertEquals("确认密码", ((TextView) set.findViewById(R.id.title_tv)).getText().toString());
        // Mismatched confirmation: 1234 then 1243 is refused, and nothing is stored.
        type(set, "1243");
        assertRefused(set);
        assertNull(prefs().getString("password", null));
        // The retry asks only for the confirmation: the first entry 1234 is kept, so one more 1234
        // stores it.
        type(set, "1234");
        assertEquals("1234", prefs().getString("password", null));
        handBack(password, set);
        // Once a passcode exists, the turn-on row hides and the change/turn-off group shows.
        assertEquals(View.GONE, password.findViewById(R.id.open_tv).getVisibility());
        assertEquals(View.VISIBLE, password.findViewById(R.id.close_ll).getVisibility());

        // Changing first asks for the current passcode; the wrong 4321 is refused, and 1234 leads
        // to the set screen in change mode.
        ConfirmPasscodeActivity confirm = openRow(password, R.id.change_tv, ConfirmPasscodeActivity.class);
        type(confirm, "4321");
        assertRefused(confirm);
        type(confirm, "1234");
        SetPasscodeActivity change = AppDriver.follow(confirm, SetPasscodeActivity.class);
        assertEquals("请输入新密码", ((TextView) change.findViewById(R.id.title_tv)).getText().toString());
        // Entry and confirmation of 5678 save it and finish the screen without a handBack.
        type(change, "5678");
        type(change, "5678");
        assertTrue(change.isFinishing());
        assertEquals("5678", prefs().getString("password", null));

        // Turning off requires the current passcode, now 5678, so the old 1234 is refused.
        confirm = openRow(password, R.id.close_tv, ConfirmPasscodeActivity.class);
        type(confirm, "1234");
        assertRefused(confirm);
        type(confirm, "5678");
        // The correct passcode removes the key entirely: it reads back as null, not as an empty
        // string.
        assertNull(prefs().getString("password", null));
        handBack(password, confirm);
        assertEquals(View.VISIBLE, password.findViewById(R.id.open_tv).getVisibility());
        assertEquals(View.GONE, password.findViewById(R.id.close_ll).getVisibility());
    }

    /** Launches the app with one picture shared into it while a passcode is set. */
    static SecurityLoginActivity launchWithShare() {
        // Committed before StartActivity is built, so the launch goes to the login screen.
        prefs().edit().putString("password", "1234").commit();
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
        StartActivity start = Robolectric.buildActivity(StartActivity.class, send).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return AppDriver.follow(start, SecurityLoginActivity.class);
    }

    static void assertMainGetsShare(Activity login) {
        // A successful unlock finishes the login screen and starts the main screen. That screen
        // carries ACTION_SEND and the stream URI as the only string in "shareData".
        assertTrue(login.isFinishing());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, main.getAction());
        assertEquals(new ArrayList<>(Collections.singletonList("content://media/external/images/media/7")),
                main.getStringArrayListExtra("shareData"));
    }

    @Test
    public void passcodeUnlocksAtLaunchAndPassesOnTheShare() {
        SecurityLoginActivity login = launchWithShare();
        // With "biometric_pw" unset, no biometric prompt is shown, and only the digits unlock.
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
        type(login, "4321");
        assertRefused(login);
        type(login, "1234");
        assertMainGetsShare(login);
    }

    @Test
    public void biometricUnlockIsTurnedOnWhereTheDeviceCanAndUnlocksAtLaunch() {
        PasswordActivity password = openRow(openSettings(AppDriver.startMain()), R.id.pw_rl, PasswordActivity.class);
        // The row shows because the default shadow BiometricManager lets it;
        // biometricRowIsHiddenWithoutTheHardware turns that off.
        assertEquals(View.VISIBLE, password.findViewById(R.id.biometric_rl).getVisibility());
        password.findViewById(R.id.bp_sw).performClick();
        assertTrue(prefs().getBoolean("biometric_pw", false));

        SecurityLoginActivity login = launchWithShare();
        // Idling before lets the prompt appear; idling after runs the success callback that
        // finishes the login screen.
        AppDriver.idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppDriver.idle();
        assertMainGetsShare(login);
    }

    @Test
    public void biometricRowIsHiddenWithoutTheHardware() {
        ShadowBiometricManager device = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        // The shadow's capability is switched off before PasswordActivity is built directly, so it
        // reads the changed value.
        device.setCanAuthenticate(false);
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        assertEquals(View.GONE, password.findViewById(R.id.biometric_rl).getVisibility());
    }

    @Test
    public void returningFromOutsideTheAppAsksForThePasscode() {
        // Lifecycles are driven by hand through ActivityController so the order of pause, stop and
        // resume can be set exactly.
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, shadowOf(start.get()).getNextStartedActivity()).setup();
        start.pause().stop().destroy();
        // The passcode is set only after the launch, so the first screen is main with no lock.
        prefs().edit().putString("password", "1234").commit();
        // Within the app: settings and back again asks for nothing.
        main.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        ActivityController<SettingsActivity> settings =
                Robolectric.buildActivity(SettingsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        // In-app navigation: main resumes before settings stops, as on a real back press. In this
        // order no lock screen is started.
        main.pause().stop();
        settings.pause();
        main.restart().resume();
        settings.stop().destroy();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        // The user leaves the app and comes back.
        main.pause().stop();
        main.restart().resume();
        SecurityRestartActivity lock = AppDriver.follow(main.get(), SecurityRestartActivity.class);
        // Back does not dismiss the lock; only the correct passcode 1234 finishes it.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        type(lock, "4321");
        assertRefused(lock);
        type(lock, "1234");
        assertTrue(lock.isFinishing());
    }
}
