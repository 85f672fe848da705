/*
 * Reacts to the main screen's include-folder switch in the share sheet. It stores the state in
 * shareHasFolder, then enables or disables the print option, the save button and two app-specific
 * share options.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.elnovel.beescan.ui.MainActivity;
import com.elnovel.beescan.view.ShareMenu;

import app.export.FileUtils;

public final class ShareSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;
    public final ShareMenu printMenu;
    public final ShareMenu qqMenu;
    public final ShareMenu wechatMenu;

    public ShareSwitchListener(MainActivity mainActivity, ShareMenu printMenu, ShareMenu qqMenu, ShareMenu wechatMenu) {
        this.activity = mainActivity;
        this.printMenu = printMenu;
        this.qqMenu = qqMenu;
        this.wechatMenu = wechatMenu;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        MainActivity mainActivity = this.activity;
        mainActivity.shareHasFolder = isChecked;
        // Print is offered only while folders are not included.
        if (isChecked) {
            printMenu.setEnabled(false);
        } else {
            printMenu.setEnabled(true);
        }
        // Save stays off for fileType 0 or whenever folders are included; for example, fileType 1
        // with the switch off enables it.
        if (mainActivity.fileType == 0 || mainActivity.shareHasFolder) {
            mainActivity.saveBtn.setEnabled(false);
        } else {
            mainActivity.saveBtn.setEnabled(true);
        }
        // The second and third options are disabled only when several items are shared without
        // folders.
        // Otherwise each stays off while its app is not installed.
        if (mainActivity.shareItems.size() <= 1 || mainActivity.shareHasFolder) {
            // isPackageInstalled is queried again on every toggle, so installing or removing an
            // app takes effect the next time the switch changes.
            qqMenu.setEnabled(FileUtils.isPackageInstalled(mainActivity, "com.tencent.mobileqq"));
            wechatMenu.setEnabled(FileUtils.isPackageInstalled(mainActivity, "com.tencent.mm"));
            return;
        }
        qqMenu.setEnabled(false);
        wechatMenu.setEnabled(false);
    }
}
