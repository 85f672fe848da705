/*
 * Runnable that, when run, starts the camera screen's notice fade-out animation on its notice
 * layout.
 */
package app.listeners;

import com.elnovel.beescan.ui.CameraActivity;

public final class CameraAnimationRunner implements Runnable {

    public final CameraActivity activity;

    public CameraAnimationRunner(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    @Override
    public final void run() {
        CameraActivity cameraActivity = this.activity;
        // Both the layout and the animation are read from the activity when run executes, not when
        // the runner is built.
        cameraActivity.noticeLayout.startAnimation(cameraActivity.noticeFadeOut);
    }
}
