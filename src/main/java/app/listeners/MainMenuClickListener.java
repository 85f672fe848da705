/*
 * Selects the first of the main screen's four sort menus and deselects the rest. It sets
 * savedOrderModel to 3 and applies savedOrderRule to that menu. Unlike the folder screen's
 * handlers, it writes the saved fields rather than temporary ones.
 */
package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.MainActivity;
import com.elnovel.beescan.view.OrderMenu;

public final class MainMenuClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final OrderMenu firstMenu;
    public final OrderMenu secondMenu;
    public final OrderMenu thirdMenu;
    public final OrderMenu fourthMenu;

    public MainMenuClickListener(MainActivity activity, OrderMenu firstMenu, OrderMenu secondMenu, OrderMenu thirdMenu, OrderMenu fourthMenu) {
        this.activity = activity;
        this.firstMenu = firstMenu;
        this.secondMenu = secondMenu;
        this.thirdMenu = thirdMenu;
        this.fourthMenu = fourthMenu;
    }

    public final void onClick(View v) {
        this.firstMenu.setSelection(true);
        this.secondMenu.setSelection(false);
        this.thirdMenu.setSelection(false);
        this.fourthMenu.setSelection(false);
        // Model 3 goes with the first menu on this screen.
        this.activity.savedOrderModel = 3;
        this.firstMenu.setRule(this.activity.savedOrderRule);
    }
}
