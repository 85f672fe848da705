package base;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.elnovel.beescan.ui.MyApplication;
import com.elnovel.beescan.ui.SecurityLoginActivity;
import com.elnovel.beescan.ui.SecurityRestartActivity;

/**
 * Base of the app's screens: an AppCompat activity, so that they can set their own Toolbar as the
 * action bar, use AppCompat dialogs and host BiometricPrompt's fragment. It counts the screens that
 * are started, so that a screen coming back after the user left the app asks for the passcode
 * first (SecurityRestartActivity).
 */
public class CompatActivity extends AppCompatActivity {
    @Override
    protected void onStart() {
        super.onStart();
        ((MyApplication) getApplication()).startedScreens++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication app = (MyApplication) getApplication();
        // The last started screen stops and no other screen of the app takes its place.
        if (--app.startedScreens == 0 && !isChangingConfigurations()) {
            app.leftApp = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MyApplication app = (MyApplication) getApplication();
        String psw = getSharedPreferences("beescan_sp", MODE_PRIVATE).getString("password", null);
        if (app.leftApp && !TextUtils.isEmpty(psw)
                && !(this instanceof SecurityLoginActivity) && !(this instanceof SecurityRestartActivity)) {
            startActivity(new Intent(this, SecurityRestartActivity.class));
        }
        app.leftApp = false;
    }
}
