/*
 * Ties the camera's lifetime to the preview surface. surfaceCreated opens and configures the
 * camera and starts the preview. surfaceChanged restarts the preview with the frame callback.
 * surfaceDestroyed releases the camera. All three methods share the activity's camera field, which
 * stays null after release until surfaceCreated opens the camera again.
 */
package app.listeners;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.CameraActivity;

public final class CameraSurfaceCallback implements SurfaceHolder.Callback {

    public final CameraActivity activity;

    public CameraSurfaceCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        System.out.println("surfaceChanged>>>");
        try {
            // If surfaceCreated failed to open the camera, the field is null here, and the
            // resulting exception is caught and only logged.
            activity.tipText.setText(activity.getResources().getString(R.string.lookfordocumennt));
            activity.camera.startPreview();
            activity.camera.setPreviewCallback(activity.previewCallback);
        } catch (Exception e) {
            Log.e("ERRO", e.toString());
        }
    }

    /**
     * The camera is released when the surface goes (the screen is left or covered), so that
     * surfaceCreated can open it again on return.
     */
    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (activity.camera != null) {
            // The frame callback is cleared before the preview stops and the camera is released,
            // so no frame is delivered to a released camera.
            activity.camera.setPreviewCallback(null);
            activity.camera.stopPreview();
            activity.camera.release();
            // Nulling the field makes a second destroy skip the release and tells the other
            // callbacks the camera is closed.
            activity.camera = null;
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        System.out.println("surfaceCreated>>>");
        try {
            // A failure while opening or configuring is only printed, which can leave camera null
            // or not previewing.
            activity.camera = Camera.open();
            CameraActivity.setupCameraParameters(activity);
            activity.camera.setPreviewDisplay(surfaceHolder);
            activity.camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
