package app.listeners;

import android.widget.CompoundButton;

import com.elnovel.beescan.ui.MainActivity;
import com.elnovel.beescan.view.ShareMenu;

import app.export.FileUtils;

/**
 * Reacts to the include-folder switch by enabling or disabling related share options and the save
 * button.
 */
public final class ShareSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;
    public final ShareMenu menu1;
    public final ShareMenu menu2;
    public final ShareMenu menu3;

    public ShareSwitchListener(MainActivity mainActivity, ShareMenu menu1, ShareMenu menu2, ShareMenu menu3) {
        this.activity = mainActivity;
        this.menu1 = menu1;
        this.menu2 = menu2;
        this.menu3 = menu3;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        MainActivity mainActivity = this.activity;
        ShareMenu share1 = this.menu1;
        ShareMenu share2 = this.menu2;
        ShareMenu share3 = this.menu3;
        mainActivity.shareHasFolder = z;
        if (z) {
            share1.setEnabled(false);
        } else {
            share1.setEnabled(true);
        }
        // Saving is blocked for file type 0 or while folders are included.
        if (mainActivity.fileType == 0 || mainActivity.shareHasFolder) {
            mainActivity.saveBtn.setEnabled(false);
        } else {
            mainActivity.saveBtn.setEnabled(true);
        }
        // The second and third options are disabled only when several items are shared without
        // folders.
        // Otherwise each stays off while its app is not installed.
        if (mainActivity.shareItems.size() <= 1 || mainActivity.shareHasFolder) {
            share2.setEnabled(FileUtils.isPackageInstalled(mainActivity, "com.tencent.mobileqq"));
            share3.setEnabled(FileUtils.isPackageInstalled(mainActivity, "com.tencent.mm"));
            return;
        }
        share2.setEnabled(false);
        share3.setEnabled(false);
    }
}
