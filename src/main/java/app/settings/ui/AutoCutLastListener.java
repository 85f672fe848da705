/*
 * Handles the auto-crop option that reuses the previous choice: it stores 2 under
 * auto_cut_setting, next to the 0 and 1 the sibling listeners write, updates the crop label and
 * closes the dialog.
 */
package app.settings.ui;

import android.app.Dialog;
import android.view.View;

import com.elnovel.beescan.ui.settings.ScanSettingActivity;

public final class AutoCutLastListener implements View.OnClickListener {
    public final ScanSettingActivity activity;
    public final Dialog dialog;

    public AutoCutLastListener(ScanSettingActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.prefs.edit().putInt("auto_cut_setting", 2).commit();
        activity.cropTextView.setText("上次的选择");
        dialog.dismiss();
    }
}
