package app.listeners;

import com.elnovel.beescan.ui.ShowPageActivity;

/**
 * The sign entry of the page viewer's more menu; see ReorderClickListener.
 */
public final class SignClickListener extends ReorderClickListener {
    public SignClickListener(ShowPageActivity activity) {
        super(activity, true);
    }
}
