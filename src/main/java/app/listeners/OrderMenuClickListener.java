/*
 * Selects the third of four sort menus on MainActivity when clicked. It records order model 2 and
 * gives that menu the rule currently saved on the activity.
 */
package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.MainActivity;
import com.elnovel.beescan.view.OrderMenu;

public final class OrderMenuClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final OrderMenu firstMenu;
    public final OrderMenu secondMenu;
    public final OrderMenu thirdMenu;
    public final OrderMenu fourthMenu;

    public OrderMenuClickListener(MainActivity mainActivity, OrderMenu firstMenu, OrderMenu secondMenu, OrderMenu thirdMenu, OrderMenu fourthMenu) {
        this.activity = mainActivity;
        this.firstMenu = firstMenu;
        this.secondMenu = secondMenu;
        this.thirdMenu = thirdMenu;
        this.fourthMenu = fourthMenu;
    }

    @Override
    public final void onClick(View view) {
        // All four selections are set on every click, so exactly one menu ends up selected.
        this.firstMenu.setSelection(false);
        this.secondMenu.setSelection(false);
        this.thirdMenu.setSelection(true);
        this.fourthMenu.setSelection(false);
        this.activity.savedOrderModel = 2;
        // savedOrderRule is the value that RuleSelectListener writes. The third menu therefore
        // shows the last rule chosen.
        this.thirdMenu.setRule(this.activity.savedOrderRule);
    }
}
