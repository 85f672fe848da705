/*
 * Popup dismiss callback with an empty body; dismissing does no extra work.
 */
package app.listeners;

import android.widget.PopupWindow;

public final class EmptyPopupDismissListener implements PopupWindow.OnDismissListener {
    public final void onDismiss() {
    }
}
