/*
 * Closes the page screen's more popup, then opens the delete confirmation through
 * ShowPageActivity.showDeleteDialog.
 */
package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.ShowPageActivity;

public final class ShowPageDismissListener implements View.OnClickListener {
    public final ShowPageActivity activity;

    public ShowPageDismissListener(ShowPageActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.morePopup.dismiss();
        ShowPageActivity.showDeleteDialog(this.activity);
    }
}
