/*
 * Copies each rule change from an order menu into MainActivity.savedOrderRule, which
 * MainMenuClickListener then applies to the first menu.
 */
package app.listeners;

import com.elnovel.beescan.ui.MainActivity;
import com.elnovel.beescan.view.OrderMenu;

public final class MainRuleListener implements OrderMenu.OnRuleChangeListener {
    public final MainActivity activity;

    public MainRuleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRuleChanged(int rule) {
        this.activity.savedOrderRule = rule;
    }
}
