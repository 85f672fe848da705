/*
 * Copies each changed sort rule into FolderActivity.tempOrderRule, exactly as FolderOrderListener
 * does; the sort model stays as it was.
 */
package app.listeners;

import com.elnovel.beescan.ui.FolderActivity;
import com.elnovel.beescan.view.OrderMenu;

public final class FolderOrderSelectListener implements OrderMenu.OnRuleChangeListener {
    public final FolderActivity activity;

    public FolderOrderSelectListener(FolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRuleChanged(int rule) {
        this.activity.tempOrderRule = rule;
    }
}
