/*
 * Copies the rule chosen in an OrderMenu into MainActivity.savedOrderRule. OrderMenuClickListener
 * later reads it back.
 */
package app.listeners;

import com.elnovel.beescan.ui.MainActivity;
import com.elnovel.beescan.view.OrderMenu;

public final class RuleSelectListener
implements OrderMenu.OnRuleChangeListener {
    public final MainActivity activity;

    public RuleSelectListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onRuleChanged(int rule) {
        // Every rule is stored unchecked, so any int passes through.
        this.activity.savedOrderRule = rule;
    }
}
