package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.FolderActivity;
import com.elnovel.beescan.view.OrderMenu;

/**
 * Selects the second menu (creation time) in the folder screen's order dialog and sets the temporary
 * order model to 1, carrying the current rule over.
 */
public final class CreateAtOrderClickListener implements View.OnClickListener {
    public final FolderActivity activity;
    public final OrderMenu firstMenu;
    public final OrderMenu secondMenu;
    public final OrderMenu thirdMenu;
    public final OrderMenu fourthMenu;

    public CreateAtOrderClickListener(FolderActivity activity, OrderMenu firstMenu, OrderMenu secondMenu, OrderMenu thirdMenu, OrderMenu fourthMenu) {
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
        this.activity.tempOrderModel = 1;
        this.secondMenu.setRule(this.activity.tempOrderRule);
    }
}
