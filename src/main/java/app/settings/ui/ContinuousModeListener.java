/*
 * Selects continuous shooting: it stores 1 under camera_model, where SingleShotModeListener stores
 * 0, shows the mode name on modelTextView and closes the dialog, with commit() writing before
 * dismissal.
 */
package app.settings.ui;

import android.app.Dialog;
import android.view.View;

import com.elnovel.beescan.ui.settings.ScanSettingActivity;

public final class ContinuousModeListener implements View.OnClickListener {
    public final ScanSettingActivity activity;
    public final Dialog dialog;

    public ContinuousModeListener(ScanSettingActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.prefs.edit().putInt("camera_model", 1).commit();
        activity.modelTextView.setText("连拍模式");
        dialog.dismiss();
    }
}
