package app.listeners;

import android.widget.CompoundButton;

import com.elnovel.beescan.ui.FolderActivity;
import com.elnovel.beescan.view.ShareMenu;

import app.export.FileUtils;

public final class FolderShareCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final FolderActivity folder;
    public final ShareMenu printMenu;
    public final ShareMenu qqMenu;
    public final ShareMenu wechatMenu;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // shareAsZip is stored before the checks below, because both of them read it.
        folder.shareAsZip = isChecked;
        if (isChecked) {
            printMenu.setEnabled(false);
        } else {
            printMenu.setEnabled(true);
        }
        // Saving is offered only for a selection without folders, in a non-zero file format and
        // outside zip mode.
        if (!folder.hasFolder && folder.shareFormat != 0 && !folder.shareAsZip) {
            folder.saveMenu.setEnabled(true);
        } else {
            folder.saveMenu.setEnabled(false);
        }
        // In zip mode a multi-item selection is bundled into one archive, so the per-image menus
        // stay enabled; without zip they are offered for a single item only.
        // Either way a menu stays off while its app is not installed.
        if (folder.shareItems.size() > 1 && !folder.shareAsZip) {
            qqMenu.setEnabled(false);
            wechatMenu.setEnabled(false);
        } else {
            qqMenu.setEnabled(FileUtils.isPackageInstalled(folder, "com.tencent.mobileqq"));
            wechatMenu.setEnabled(FileUtils.isPackageInstalled(folder, "com.tencent.mm"));
        }
    }

    public FolderShareCheckListener(
            FolderActivity folder, ShareMenu printMenu, ShareMenu qqMenu,
            ShareMenu wechatMenu) {
        this.folder = folder;
        this.printMenu = printMenu;
        this.qqMenu = qqMenu;
        this.wechatMenu = wechatMenu;
    }
}
