/*
 * Turns a RecyclerView's scroll states into page events: the start of a drag calls
 * onScrollStarted, and reaching idle asks the SnapHelper for the snapped view and reports its
 * adapter position through onPageChanged.
 */
package model;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Reports when a drag starts and, once the list is idle, the position of the page it snapped to.
 */
public class PageSnapScrollListener extends RecyclerView.OnScrollListener {
    public final SnapHelper snapHelper;
    public final PageIndexCallback callback;

    public PageSnapScrollListener(SnapHelper snapHelper, PageIndexCallback callback) {
        this.snapHelper = snapHelper;
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The settling state, between a drag and idle, matches neither branch and reports nothing.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            callback.onScrollStarted();
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            View view = snapHelper.findSnapView(recyclerView.getLayoutManager());
            // findSnapView returns null when there is no view to snap to, and then no page is
            // reported.
            if (view != null) {
                callback.onPageChanged(recyclerView.getChildAdapterPosition(view));
            }
        }
    }
}
