package app.settings.ui;

import android.app.Dialog;
import android.view.View;

import com.elnovel.beescan.ui.settings.ScanSettingActivity;

/**
 * Stores auto_cut_setting 1 (auto-crop off) and sets the crop label.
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
        // Shares its key with the other two auto-cut listeners, which write 0 and 2.
        activity.prefs.edit().putInt("auto_cut_setting", 1).commit();
        activity.cropTextView.setText("关闭");
        dialog.dismiss();
    }
}
