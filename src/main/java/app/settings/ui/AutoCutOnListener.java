package app.settings.ui;

import android.app.Dialog;
import android.view.View;

import com.elnovel.beescan.ui.settings.ScanSettingActivity;

/**
 * Stores auto_cut_setting 0 (auto-crop on) and sets the crop label.
 */
public final class AutoCutOnListener implements View.OnClickListener {
    public final ScanSettingActivity activity;
    public final Dialog dialog;

    public AutoCutOnListener(ScanSettingActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The value must stay distinct from 1 and 2, which the sibling listeners write.
        activity.prefs.edit().putInt("auto_cut_setting", 0).commit();
        activity.cropTextView.setText("打开");
        dialog.dismiss();
    }
}
