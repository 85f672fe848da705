/*
 * Runnable that starts the fade-out animation on the camera screen's notice layout.
 */
package app.listeners;

import com.elnovel.beescan.ui.CameraActivity;

/** 动画启动器 */
public final class AnimationStarter implements Runnable {

    public final CameraActivity activity;

    public AnimationStarter(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A fade still in progress is left alone; one that has ended or never started is started
        // again.
        if (!activity.noticeFadeOut.hasStarted() || activity.noticeFadeOut.hasEnded()) {
            activity.noticeLayout.startAnimation(activity.noticeFadeOut);
        }
    }
}
