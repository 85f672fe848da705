/*
 * Drives the camera screen's auto-capture countdown. Each tick updates the seconds counter and the
 * shutter button's progress ring. When the countdown finishes and no detection is pending, it
 * cancels the notice-hiding timer and applies the chosen flash mode. It then disables the shutter
 * and takes a picture through the activity's picture callback. Every member it uses lives on the
 * shared CameraActivity.
 */
package app.listeners;

import android.hardware.Camera;
import android.os.CountDownTimer;
import android.util.Log;

import com.elnovel.beescan.ui.CameraActivity;

import java.util.List;

/** 自动拍摄倒计时器 */
public final class AutoCaptureTimer extends CountDownTimer {

    public final CameraActivity activity;

    public AutoCaptureTimer(CameraActivity activity, long totalTime) {
        // Ticks every 10 ms so the progress ring moves smoothly.
        super(totalTime, 10);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        float remaining = millisUntilFinished;
        float second = remaining / 1000.0f;
        // The counter holds rounded whole seconds left, e.g. 1450 ms gives 1.45, which rounds to
        // 1; it is written only when that value changes.
        if (Math.round(second) != activity.captureCounter) {
            activity.captureCounter = Math.round(second);
        }
        // Progress assumes a 1200 ms span: with 600 ms left it is (1200 - 600) / 1200 = 0.5.
        activity.shutterButton.setProgress((1200.0f - remaining) / 1200.0f, true);
    }

    @Override
    public void onFinish() {
        // A paused screen skips the capture and also the final progress and flag updates below.
        if (activity.paused) {
            return;
        }
        Log.e("auto capture", ">>>>>>>>>>>" + activity.detectionPending);
        // detectionPending is set before the shot, so a capture already under way blocks a second
        // one.
        if (!activity.detectionPending) {
            activity.autoCrop = true;
            try {
                CountDownTimer timer = activity.hideNoticeTimer;
                if (timer != null) {
                    timer.cancel();
                }
                activity.detectionPending = true;
                activity.capturing = true;
                Camera.Parameters parameters = activity.camera.getParameters();
                List<String> flashModes = parameters.getSupportedFlashModes();
                // Some devices report no flash modes (null), so the flash is left unchanged there.
                if (flashModes != null) {
                    if (activity.flashOn) {
                        if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        }
                    } else {
                        if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        }
                    }
                }
                activity.camera.setParameters(parameters);
                // paused is checked again because the parameter calls above take time; the shot is
                // skipped if the screen paused meanwhile.
                if (!activity.paused) {
                    activity.shutterButton.setEnabled(false);
                    activity.camera.takePicture(null, null, activity.pictureCallback);
                    // Clearing the preview callback stops frame delivery once the shutter has
                    // fired.
                    activity.camera.setPreviewCallback(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not a picture was taken, so the ring always ends full.
        activity.shutterButton.setProgress(1.0f, true);
        activity.hideTimerRunning = false;
    }
}
