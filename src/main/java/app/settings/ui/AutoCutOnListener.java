package app.settings.ui;

import android.app.Dialog;
import android.view.View;

import com.elnovel.beescan.ui.settings.ScanSettingActivity;

/**
 * Stores auto_cut_setting 1 and sets the crop label.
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
        // The value must stay distinct from 0 and 2, which the sibling listeners write.
        activity.prefs.edit().putInt("auto_cut_setting", 1).commit();
        activity.cropTextView.setText("关闭");
        dialog.dismiss();
    }
}
