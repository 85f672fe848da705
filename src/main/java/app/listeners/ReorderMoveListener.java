/*
 * Confirm handler for the move-page dialog of the reorder screen. It edits ReorderActivity.pages
 * in place, points the adapter at that list and sets orderChanged only when a move actually took
 * place.
 */
package app.listeners;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.elnovel.beescan.ui.ReorderActivity;

import model.PageItem;

// Moves the page at `position` to the activity's target position, refreshes the
// reorder list and closes the dialog.
public final class ReorderMoveListener implements View.OnClickListener {
    public final ReorderActivity activity;
    public final PageItem item;
    public final int position;
    public final Dialog dialog;

    public ReorderMoveListener(ReorderActivity reorderActivity, int position, PageItem pageItem, Dialog dialog) {
        this.activity = reorderActivity;
        this.position = position;
        this.item = pageItem;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        PageItem pageItem = this.item;
        Log.e("reorder", this.position + "  " + this.activity.editPosition);
        // position is zero-based and editPosition is one-based, so position 2 with editPosition 3
        // is the same slot and nothing moves. Example: position 0 and editPosition 3 on five pages
        // remove one item, leaving four, then insert at index 2.
        if (this.position + 1 != this.activity.editPosition) {
            PageItem current = this.activity.pages.get(this.position);
            this.activity.pages.remove(current);
            // A target past the end of the shortened list appends the item instead of inserting
            // it, which avoids an IndexOutOfBoundsException from add(index, item).
            if (this.activity.editPosition - 1 >= this.activity.pages.size()) {
                this.activity.pages.add(pageItem);
            } else {
                this.activity.pages.add(this.activity.editPosition - 1, pageItem);
            }
            this.activity.adapter.pages = this.activity.pages;
            this.activity.adapter.notifyDataSetChanged();
            this.activity.orderChanged = true;
        }
        this.dialog.dismiss();
    }
}
