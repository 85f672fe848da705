package app.listeners;

import android.content.Intent;

import androidx.biometric.BiometricPrompt;

import com.elnovel.beescan.ui.MainActivity;
import com.elnovel.beescan.ui.SecurityLoginActivity;

public final class BiometricLoginCallback extends BiometricPrompt.AuthenticationCallback {
    public final SecurityLoginActivity activity;

    public BiometricLoginCallback(SecurityLoginActivity activity) {
        this.activity = activity;
    }

    // 识别出错
    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        // Errors are only printed, and the user stays on the login screen.
        String message = "Authentication error: " + errString;
        System.out.println(message);
    }

    // 识别成功，进入主界面
    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        // On success the main screen opens with the shared content the app was started with, as
        // the passcode path does, and the login screen finishes, so Back does not return to it.
        Intent intent = new Intent(this.activity, MainActivity.class);
        intent.setAction(this.activity.launchIntent.getAction());
        intent.putStringArrayListExtra("shareData", this.activity.launchIntent.getStringArrayListExtra("shareData"));
        this.activity.startActivity(intent);
        this.activity.finish();
    }

    // 识别失败
    @Override
    public final void onAuthenticationFailed() {
        // A failed match is only printed, and the prompt stays open for another try.
        String message = "身份识别失败";
        System.out.println(message);
    }
}
