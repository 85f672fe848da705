package app.settings.ui;

import android.app.Dialog;
import android.view.View;

import com.elnovel.beescan.ui.settings.ScanSettingActivity;

/**
 * Stores auto_cut_setting 0 and sets the crop label.
 */
public final class AutoCutOffListener implements View.OnClickListener {
    public final ScanSettingActivity activity;
    public final Dialog dialog;

    public AutoCutOffListener(ScanSettingActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Shares its key with the other two auto-cut listeners, which write 1 and 2.
        activity.prefs.edit().putInt("auto_cut_setting", 0).commit();
        activity.cropTextView.setText("打开");
        dialog.dismiss();
    }
}
