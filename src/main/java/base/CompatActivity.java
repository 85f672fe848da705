package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompat activity, so that they can set their own Toolbar as the
 * action bar, use AppCompat dialogs and host BiometricPrompt's fragment.
 */
public class CompatActivity extends AppCompatActivity {
}
