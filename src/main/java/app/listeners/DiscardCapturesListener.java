/*
 * Confirm action that deletes the image file of every captured page and then closes the camera
 * screen.
 */
package app.listeners;

import android.content.DialogInterface;

import com.elnovel.beescan.ui.CameraActivity;

import java.io.File;
import java.util.Iterator;

import model.CapturedPage;

public final class DiscardCapturesListener implements DialogInterface.OnClickListener {

    public final CameraActivity activity;

    public DiscardCapturesListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Removes every captured image file before leaving the camera screen
        Iterator<CapturedPage> it = activity.capturedPages.iterator();
        do {
            if (!it.hasNext()) {
                break;
            }
            String path = it.next().path;
            File file = new File(path);
            // Paths whose file no longer exists are skipped.
            if (file.exists()) {
                file.delete();
            }
        } while (true);
        // finish runs even when the list is empty, so confirming always leaves the screen.
        activity.finish();
    }
}
