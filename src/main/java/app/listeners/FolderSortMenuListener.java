/*
 * Selects the fourth of the folder screen's four sort menus and deselects the others when clicked.
 * It sets the temporary sort model to 0. The fourth menu then receives the temporary rule already
 * held, so the earlier rule carries over.
 */
package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.FolderActivity;
import com.elnovel.beescan.view.OrderMenu;

public final class FolderSortMenuListener implements View.OnClickListener {
    public final FolderActivity activity;
    public final OrderMenu firstMenu;
    public final OrderMenu secondMenu;
    public final OrderMenu thirdMenu;
    public final OrderMenu fourthMenu;

    public FolderSortMenuListener(FolderActivity activity, OrderMenu firstMenu, OrderMenu secondMenu, OrderMenu thirdMenu, OrderMenu fourthMenu) {
        this.activity = activity;
        this.firstMenu = firstMenu;
        this.secondMenu = secondMenu;
        this.thirdMenu = thirdMenu;
        this.fourthMenu = fourthMenu;
    }

    public final void onClick(View v) {
        this.firstMenu.setSelection(false);
        this.secondMenu.setSelection(false);
        this.thirdMenu.setSelection(false);
        this.fourthMenu.setSelection(true);
        // Model 0 belongs to the fourth menu here, while FolderMenuClickListener ties model 2 to
        // the third.
        this.activity.tempOrderModel = 0;
        this.fourthMenu.setRule(this.activity.tempOrderRule);
    }
}
