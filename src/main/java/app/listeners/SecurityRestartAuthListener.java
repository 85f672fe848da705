/*
 * Biometric callback for the restart lock screen. Success finishes the activity and returns to the
 * previous screen in the task. Errors and failed attempts are only printed to standard output, and
 * the lock screen stays open.
 */
package app.listeners;

import androidx.biometric.BiometricPrompt;

import com.elnovel.beescan.ui.SecurityRestartActivity;

public final class SecurityRestartAuthListener extends BiometricPrompt.AuthenticationCallback {
    public final SecurityRestartActivity activity;

    public SecurityRestartAuthListener(SecurityRestartActivity activity) {
        this.activity = activity;
    }

    // 识别出错
    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        String message = "Authentication error: " + errString;
        System.out.println(message);
    }

    // 识别成功，关闭验证界面
    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        this.activity.finish();
    }

    // 识别失败
    @Override
    public final void onAuthenticationFailed() {
        String message = "身份识别失败";
        System.out.println(message);
    }
}
