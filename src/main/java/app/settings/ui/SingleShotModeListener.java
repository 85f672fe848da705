/*
 * Selects single-shot mode: it stores 0 under camera_model, where ContinuousModeListener stores 1,
 * shows the mode name on modelTextView and closes the dialog after the synchronous commit.
 */
package app.settings.ui;

import android.app.Dialog;
import android.view.View;

import com.elnovel.beescan.ui.settings.ScanSettingActivity;

public final class SingleShotModeListener implements View.OnClickListener {
    public final ScanSettingActivity activity;
    public final Dialog dialog;

    public SingleShotModeListener(ScanSettingActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.prefs.edit().putInt("camera_model", 0).commit();
        activity.modelTextView.setText("单拍模式");
        dialog.dismiss();
    }
}
