/*
 * Page callbacks from a scrolling view. A scroll start hides the page label. For mode 0, a page
 * change records the current page and shows it as a one-based "current/total" label.
 */
package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.EditDocumentActivity;

import model.PageIndexCallback;

public final class PageIndexListener implements PageIndexCallback {

    public final EditDocumentActivity activity;
    public final int mode;

    public PageIndexListener(EditDocumentActivity activity, int i) {
        this.activity = activity;
        mode = i;
    }

    @Override
    public final void onScrollStarted() {
        activity.pageText.setVisibility(View.GONE);
    }

    @Override
    public final void onPageChanged(int i) {
        // Only mode 0 shows the "current/total" page label
        if (mode != 0) {
            return;
        }
        // A single-page document keeps the label hidden after scrolling. Example: page 2 of 5 is
        // shown as "3/5".
        if (activity.pageCount > 1) {
            activity.pageText.setVisibility(View.VISIBLE);
            activity.currentPage = i;
            activity.pageText.setText((activity.currentPage + 1) + "/" + activity.pageCount);
        }
    }
}
