/*
 * Sort-menu click handler for the main screen. It selects the fourth of four order options, clears
 * the other three and resets activity.savedOrderModel to 0. It then shows the activity's saved
 * order rule on the selected menu.
 */
package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.MainActivity;
import com.elnovel.beescan.view.OrderMenu;

public final class MenuSelectListener implements View.OnClickListener {
   public final MainActivity activity;
   public final OrderMenu fourthMenu;
   public final OrderMenu secondMenu;
   public final OrderMenu thirdMenu;
   public final OrderMenu firstMenu;

   public MenuSelectListener(MainActivity activity, OrderMenu firstMenu, OrderMenu secondMenu, OrderMenu thirdMenu, OrderMenu fourthMenu) {
      this.activity = activity;
      this.firstMenu = firstMenu;
      this.secondMenu = secondMenu;
      this.thirdMenu = thirdMenu;
      this.fourthMenu = fourthMenu;
   }

   @Override
   public final void onClick(View view) {
      this.firstMenu.setSelection(false);
      this.secondMenu.setSelection(false);
      this.thirdMenu.setSelection(false);
      this.fourthMenu.setSelection(true);
      MainActivity activity = this.activity;
      // Model 0 goes with the fourth menu. The rule is carried over unchanged, not reset.
      activity.savedOrderModel = 0;
      OrderMenu menu = this.fourthMenu;
      menu.setRule(activity.savedOrderRule);
   }
}
