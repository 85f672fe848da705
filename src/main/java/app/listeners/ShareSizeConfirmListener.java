/*
 * One click handler shared by four activities and chosen by mode. It casts the stored BaseActivity
 * to the matching subclass, so a mode paired with the wrong activity throws ClassCastException at
 * click time. Mode 0 starts CameraActivity under request code 22002 with action retake_pic. Modes
 * 1, 2 and the default copy a screen's saved or pending share settings into its active fields,
 * store the page size when the page-size setting is 6, refresh the format label and enable the
 * save menu depending on the format.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elnovel.beescan.ui.CameraActivity;
import com.elnovel.beescan.ui.CropMilPictureActivity;
import com.elnovel.beescan.ui.EditDocumentActivity;
import com.elnovel.beescan.ui.FolderActivity;
import com.elnovel.beescan.ui.SelectDocPageActivity;

// Shared dialog button handler: on the crop screen it retakes the current picture;
// on the document, folder and page-selection screens it applies the pending share
// settings and closes the dialog.
public final class ShareSizeConfirmListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int mode;
    public final BaseActivity activity;

    public ShareSizeConfirmListener(BaseActivity customActivity, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = customActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        EditDocumentActivity editDocumentActivity;
        switch (this.mode) {
            case 0:
                CropMilPictureActivity cropMilPictureActivity = (CropMilPictureActivity) this.activity;
                Dialog dialog = this.dialog;
                Log.e("retake pic", cropMilPictureActivity.app.pickedImages.size() + " ");
                // retaking is set before the camera is launched, and the current page index
                // travels as the position extra.
                cropMilPictureActivity.retaking = true;
                Intent intent = new Intent(cropMilPictureActivity, CameraActivity.class);
                intent.putExtra("position", cropMilPictureActivity.currentPage);
                intent.setAction("retake_pic");
                cropMilPictureActivity.startActivityForResult(intent, 22002);
                // The dialog closes only after startActivityForResult has been called; the camera
                // result returns under request code 22002.
                dialog.dismiss();
                return;
            case 1:
                editDocumentActivity = (EditDocumentActivity) this.activity;
                Dialog dialog2 = this.dialog;
                // The pending selections are committed: format, page size and size mode.
                editDocumentActivity.savedFormat = editDocumentActivity.previousFormat;
                editDocumentActivity.pageSize = editDocumentActivity.savedPageSize;
                editDocumentActivity.sizeMode = editDocumentActivity.savedSizeMode;
                // Setting 6 stores the chosen page size as share_page_size. With any other
                // setting, including the default 1 when the key is unset, nothing is written here.
                if (editDocumentActivity.prefs.getInt("setting_share_page_size", 1) == 6) {
                    editDocumentActivity.prefs.edit().putInt("share_page_size", editDocumentActivity.pageSize).commit();
                }
                // The label is refreshed only when formatText exists; the fields above are updated
                // either way.
                if (editDocumentActivity.formatText != null) {
                    editDocumentActivity.formatText.setText(editDocumentActivity.formatLabel());
                }
                // Saving is disabled for format 0 or a zip export; for example, savedFormat 2 with
                // zipExport false enables it.
                if (editDocumentActivity.zipExport || editDocumentActivity.savedFormat == 0) {
                    editDocumentActivity.saveMenu.setEnabled(false);
                } else {
                    editDocumentActivity.saveMenu.setEnabled(true);
                }
                dialog2.dismiss();
                return;
            case 2:
                FolderActivity folderActivity = (FolderActivity) this.activity;
                Dialog dialog3 = this.dialog;
                // Same steps as mode 1, using FolderActivity's own field names; shareQuality takes
                // the place of sizeMode.
                folderActivity.shareFormat = folderActivity.savedFormat;
                folderActivity.pageSize = folderActivity.savedPageSize;
                folderActivity.shareQuality = folderActivity.savedQuality;
                if (folderActivity.prefs.getInt("setting_share_page_size", 1) == 6) {
                    folderActivity.prefs.edit().putInt("share_page_size", folderActivity.pageSize).commit();
                }
                TextView folderFormatText = folderActivity.formatTv;
                if (folderFormatText != null) {
                    folderFormatText.setText(folderActivity.getFormatLabel());
                }
                // Format 0 or a zip share disables saving, the same rule as mode 1.
                if (folderActivity.shareFormat == 0 || folderActivity.shareAsZip) {
                    folderActivity.saveMenu.setEnabled(false);
                } else {
                    folderActivity.saveMenu.setEnabled(true);
                }
                dialog3.dismiss();
                return;
            // Every mode above 2 lands here, so this activity has to be a SelectDocPageActivity.
            default:
                SelectDocPageActivity selectDocPageActivity = (SelectDocPageActivity) this.activity;
                Dialog dialog4 = this.dialog;
                selectDocPageActivity.formatType = selectDocPageActivity.pendingFormatType;
                selectDocPageActivity.pageSize = selectDocPageActivity.pendingPageSize;
                selectDocPageActivity.scaleIndex = selectDocPageActivity.pendingScaleIndex;
                if (selectDocPageActivity.prefs.getInt("setting_share_page_size", 1) == 6) {
                    selectDocPageActivity.prefs.edit().putInt("share_page_size", selectDocPageActivity.pageSize).commit();
                }
                if (selectDocPageActivity.formatText != null) {
                    selectDocPageActivity.formatText.setText(selectDocPageActivity.getFormatLabel());
                }
                // This screen has no zip flag, so only formatType 0 disables saving.
                if (selectDocPageActivity.formatType == 0) {
                    selectDocPageActivity.saveMenu.setEnabled(false);
                } else {
                    selectDocPageActivity.saveMenu.setEnabled(true);
                }
                dialog4.dismiss();
                return;
        }
    }
}
