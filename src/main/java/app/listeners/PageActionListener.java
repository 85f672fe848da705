/*
 * Two actions on the page viewer, selected by mode. Mode 0 launches the camera to retake the page
 * being viewed. Any other mode copies the share choices from their pending fields into the applied
 * ones, refreshes the format label and the save menu, and may save the paper size. Both paths
 * dismiss the dialog the listener was built with.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elnovel.beescan.ui.CameraActivity;
import com.elnovel.beescan.ui.ShowPageActivity;

import model.PageItem;

public final class PageActionListener implements View.OnClickListener {

    public final int mode;
    public final ShowPageActivity activity;
    public final Dialog dialog;

    public PageActionListener(ShowPageActivity showPageActivity, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = showPageActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // Retake the current page with the camera
                ShowPageActivity showPageActivity = this.activity;
                Dialog dialog = this.dialog;
                // currentIndex must be a valid index into pages, or get throws before the camera
                // opens.
                PageItem pageItem = showPageActivity.pages.get(showPageActivity.currentIndex);
                Log.e("retake pic", showPageActivity.currentIndex + " " + pageItem.path);
                Intent intent = new Intent(showPageActivity, CameraActivity.class);
                intent.setAction("retake_doc");
                // Two positions travel with the intent: the page's own stored index and its
                // position in the list. Request code 20002 lets the result be matched to this
                // retake.
                intent.putExtra("index", pageItem.index);
                intent.putExtra("position", showPageActivity.currentIndex);
                intent.putExtra("parent_path", showPageActivity.parentPath);
                showPageActivity.startActivityForResult(intent, 20002);
                // The dialog is dismissed after the launch, so it closes as the camera screen
                // opens.
                dialog.dismiss();
                break;
            default:
                // Apply the share format chosen in the dialog
                ShowPageActivity showPageActivity2 = this.activity;
                Dialog dialog2 = this.dialog;
                showPageActivity2.shareFormat = showPageActivity2.pendingShareFormat;
                showPageActivity2.pdfPaperSize = showPageActivity2.pendingPdfPaperSize;
                showPageActivity2.shareSize = showPageActivity2.pendingShareSize;
                // The default 1 applies when the preference was never set. Only the value 6 saves
                // the chosen paper size, so setting 6 with pdfPaperSize 3 stores 3 under
                // share_page_size.
                int sizeSetting = showPageActivity2.prefs.getInt("setting_share_page_size", 1);
                if (sizeSetting == 6) {
                    showPageActivity2.prefs.edit().putInt("share_page_size", showPageActivity2.pdfPaperSize).commit();
                }
                TextView textView = showPageActivity2.formatText;
                // formatText may be null, in which case only the label update is skipped.
                if (textView != null) {
                    textView.setText(showPageActivity2.buildFormatLabel());
                }
                // Save is enabled only when switchOn is false and shareFormat is non-zero. With
                // switchOn false, format 1 enables it and format 0 disables it.
                if (!showPageActivity2.switchOn && showPageActivity2.shareFormat != 0) {
                    showPageActivity2.saveMenu.setEnabled(true);
                } else {
                    showPageActivity2.saveMenu.setEnabled(false);
                }
                dialog2.dismiss();
                break;
        }
    }
}
