package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.MainActivity;
import com.elnovel.beescan.view.OrderMenu;

/**
 * Selects the third order menu and clears the other three. The activity then records order model
 * 2.
 */
public final class OrderMenuClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final OrderMenu p1;
    public final OrderMenu p2;
    public final OrderMenu p3;
    public final OrderMenu p4;

    public OrderMenuClickListener(MainActivity mainActivity, OrderMenu orderMenu, OrderMenu orderMenu2, OrderMenu orderMenu3, OrderMenu orderMenu4) {
        this.activity = mainActivity;
        this.p1 = orderMenu;
        this.p2 = orderMenu2;
        this.p3 = orderMenu3;
        this.p4 = orderMenu4;
    }

    @Override
    public final void onClick(View view) {
        this.p1.setSelection(false);
        this.p2.setSelection(false);
        this.p3.setSelection(true);
        this.p4.setSelection(false);
        // Set the model before applying the rule, so both fields describe the same menu.
        this.activity.savedOrderModel = 2;
        // Re-applies the last saved rule so the chosen menu shows the current rule.
        this.p3.setRule(this.activity.savedOrderRule);
    }
}
