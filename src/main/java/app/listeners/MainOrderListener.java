/*
 * Stores the sort rule picked in the order menu in the main activity's savedOrderRule field.
 */
package app.listeners;

import com.elnovel.beescan.ui.MainActivity;
import com.elnovel.beescan.view.OrderMenu;

/** 排序标准变更监听器 */
public final class MainOrderListener implements OrderMenu.OnRuleChangeListener {

    public final MainActivity activity;

    public MainOrderListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRuleChanged(int rule) {
        activity.savedOrderRule = rule;
    }
}
