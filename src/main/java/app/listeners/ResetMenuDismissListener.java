package app.listeners;

import android.widget.PopupWindow;

import com.elnovel.beescan.ui.EditDocumentActivity;

/**
 * When the page menu of a long press closes, the pressed page loses its selected frame.
 */
public final class ResetMenuDismissListener implements PopupWindow.OnDismissListener {
    public final EditDocumentActivity activity;

    public ResetMenuDismissListener(EditDocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.pageAdapter.selectedPosition = -1;
        activity.pageAdapter.notifyDataSetChanged();
    }
}
