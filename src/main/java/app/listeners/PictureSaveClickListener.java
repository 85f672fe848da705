package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.elnovel.beescan.ui.ReorderPictureActivity;

import model.CapturedPage;

/**
 * Moves the page at position to the number chosen in the dialog (the activity's one-based
 * editPosition), redraws the list and closes the dialog.
 */
public final class PictureSaveClickListener implements View.OnClickListener {
    public final ReorderPictureActivity activity;
    public final int position;
    public final Dialog dialog;

    public PictureSaveClickListener(ReorderPictureActivity activity, int position, Dialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (position + 1 != activity.editPosition) {
            CapturedPage page = activity.pages.remove(position);
            activity.pages.add(activity.editPosition - 1, page);
            activity.adapter.pages = activity.pages;
            activity.adapter.notifyDataSetChanged();
        }
        dialog.dismiss();
    }
}
