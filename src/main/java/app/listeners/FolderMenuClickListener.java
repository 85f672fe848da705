/*
 * Selects the third of the folder screen's four sort menus and clears the other three when
 * clicked. It records sort model 2 in the activity's temporary order state. The third menu then
 * shows the temporary rule that is already held, so switching menus keeps the rule chosen before.
 */
package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.FolderActivity;
import com.elnovel.beescan.view.OrderMenu;

public final class FolderMenuClickListener implements View.OnClickListener {
    public final FolderActivity activity;
    public final OrderMenu firstMenu;
    public final OrderMenu secondMenu;
    public final OrderMenu thirdMenu;
    public final OrderMenu fourthMenu;

    public FolderMenuClickListener(FolderActivity activity, OrderMenu firstMenu, OrderMenu secondMenu, OrderMenu thirdMenu, OrderMenu fourthMenu) {
        this.activity = activity;
        this.firstMenu = firstMenu;
        this.secondMenu = secondMenu;
        this.thirdMenu = thirdMenu;
        this.fourthMenu = fourthMenu;
    }

    public final void onClick(View v) {
        this.firstMenu.setSelection(false);
        this.secondMenu.setSelection(false);
        this.thirdMenu.setSelection(true);
        this.fourthMenu.setSelection(false);
        // Model 2 pairs with the third menu; the rule itself is not changed here, only copied into
        // that menu.
        this.activity.tempOrderModel = 2;
        this.thirdMenu.setRule(this.activity.tempOrderRule);
    }
}
