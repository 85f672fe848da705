/*
 * Click handler for one of six page-size tabs on the document selection screen. It stores a size
 * code in the activity's pendingPageSize and marks exactly one tab as chosen, clearing the other
 * five. The index given at construction decides which code and which tab apply. Each listener
 * holds all six tabs so that it can clear them.
 */
package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.SelectDocPageActivity;
import com.elnovel.beescan.view.PDFFormateTab;

public final class FormatTabListener implements View.OnClickListener {
   /**
    * Mapping: 0 gives size 1 with the second tab, 1 gives size 3 with the fourth tab, and any
    * other value gives size 5 with the sixth tab.
    */
   public final int index;
   public final SelectDocPageActivity activity;
   public final PDFFormateTab firstTab;
   public final PDFFormateTab secondTab;
   public final PDFFormateTab thirdTab;
   public final PDFFormateTab fourthTab;
   public final PDFFormateTab tab5;
   public final PDFFormateTab tab6;

   public FormatTabListener(SelectDocPageActivity activity, PDFFormateTab firstTab, PDFFormateTab secondTab, PDFFormateTab thirdTab, PDFFormateTab fourthTab, PDFFormateTab tab5, PDFFormateTab tab6, int index) {
      this.index = index;
      this.activity = activity;
      this.firstTab = firstTab;
      this.secondTab = secondTab;
      this.thirdTab = thirdTab;
      this.fourthTab = fourthTab;
      this.tab5 = tab5;
      this.tab6 = tab6;
   }

   @Override
   public final void onClick(View view) {
      switch(this.index) {
      case 0: {
         SelectDocPageActivity activity = this.activity;
         PDFFormateTab firstTab = this.firstTab;
         PDFFormateTab secondTab = this.secondTab;
         PDFFormateTab thirdTab = this.thirdTab;
         PDFFormateTab fourthTab = this.fourthTab;
         PDFFormateTab tab5 = this.tab5;
         PDFFormateTab tab6 = this.tab6;
         // The code is only stored here; nothing in this listener applies it further.
         activity.pendingPageSize = 1;
         // All six setChosed calls run in each case, so the previously chosen tab is cleared.
         firstTab.setChosed(false);
         secondTab.setChosed(true);
         thirdTab.setChosed(false);
         fourthTab.setChosed(false);
         tab5.setChosed(false);
         tab6.setChosed(false);
         return;
      }
      case 1: {
         SelectDocPageActivity activity = this.activity;
         PDFFormateTab firstTab = this.firstTab;
         PDFFormateTab secondTab = this.secondTab;
         PDFFormateTab thirdTab = this.thirdTab;
         PDFFormateTab fourthTab = this.fourthTab;
         PDFFormateTab tab5 = this.tab5;
         PDFFormateTab tab6 = this.tab6;
         activity.pendingPageSize = 3;
         firstTab.setChosed(false);
         secondTab.setChosed(false);
         thirdTab.setChosed(false);
         fourthTab.setChosed(true);
         tab5.setChosed(false);
         tab6.setChosed(false);
         return;
      }
      // Reached by any index other than 0 and 1.
      default: {
         SelectDocPageActivity activity = this.activity;
         PDFFormateTab firstTab = this.firstTab;
         PDFFormateTab secondTab = this.secondTab;
         PDFFormateTab thirdTab = this.thirdTab;
         PDFFormateTab fourthTab = this.fourthTab;
         PDFFormateTab tab5 = this.tab5;
         PDFFormateTab tab6 = this.tab6;
         activity.pendingPageSize = 5;
         firstTab.setChosed(false);
         secondTab.setChosed(false);
         thirdTab.setChosed(false);
         fourthTab.setChosed(false);
         tab5.setChosed(false);
         tab6.setChosed(true);
      }
      }
   }
}
