package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.MainActivity;
import com.elnovel.beescan.view.OrderMenu;

/**
 * Selects the second menu (creation time) in the main screen's order dialog and sets the saved
 * order model to 1, keeping the saved rule.
 */
public final class CreateAtMenuClick implements View.OnClickListener {
    public final MainActivity activity;
    public final OrderMenu firstMenu;
    public final OrderMenu secondMenu;
    public final OrderMenu thirdMenu;
    public final OrderMenu fourthMenu;

    public CreateAtMenuClick(MainActivity activity, OrderMenu firstMenu, OrderMenu secondMenu, OrderMenu thirdMenu, OrderMenu fourthMenu) {
        this.activity = activity;
        this.firstMenu = firstMenu;
        this.secondMenu = secondMenu;
        this.thirdMenu = thirdMenu;
        this.fourthMenu = fourthMenu;
    }

    @Override
    public final void onClick(View v) {
        this.firstMenu.setSelection(false);
        this.secondMenu.setSelection(true);
        this.thirdMenu.setSelection(false);
        this.fourthMenu.setSelection(false);
        this.activity.savedOrderModel = 1;
        this.secondMenu.setRule(this.activity.savedOrderRule);
    }
}
