/*
 * Stores each rule an order menu reports into the folder screen's tempOrderRule, replacing the
 * previous value; nothing else changes.
 */
package app.listeners;

import com.elnovel.beescan.ui.FolderActivity;
import com.elnovel.beescan.view.OrderMenu;

public final class FolderOrderListener implements OrderMenu.OnRuleChangeListener {
    public final FolderActivity activity;

    public FolderOrderListener(FolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRuleChanged(int rule) {
        this.activity.tempOrderRule = rule;
    }
}
