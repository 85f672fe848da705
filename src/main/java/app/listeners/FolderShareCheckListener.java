package app.listeners;

import android.widget.CompoundButton;

import com.elnovel.beescan.ui.FolderActivity;
import com.elnovel.beescan.view.ShareMenu;

import app.export.FileUtils;

public final class FolderShareCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final FolderActivity folder;
    public final ShareMenu menu1;
    public final ShareMenu menu2;
    public final ShareMenu menu3;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // shareAsZip is stored before the checks below, because both of them read it.
        folder.shareAsZip = isChecked;
        if (isChecked) {
            menu1.setEnabled(false);
        } else {
            menu1.setEnabled(true);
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
            menu2.setEnabled(false);
            menu3.setEnabled(false);
        } else {
            menu2.setEnabled(FileUtils.isPackageInstalled(folder, "com.tencent.mobileqq"));
            menu3.setEnabled(FileUtils.isPackageInstalled(folder, "com.tencent.mm"));
        }
    }

    public FolderShareCheckListener(
            FolderActivity folder, ShareMenu pdfMenu, ShareMenu pngMenu,
            ShareMenu jpegMenu) {
        this.folder = folder;
        this.menu1 = pdfMenu;
        this.menu2 = pngMenu;
        this.menu3 = jpegMenu;
    }
}
