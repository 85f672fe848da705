/*
 * Reacts to the zip-export switch in a share dialog. It writes the switch state into the owning
 * activity and updates that activity's print and save menus. kind 0 expects an
 * EditDocumentActivity owner, and any other kind expects a SelectDocPageActivity; a mismatched
 * owner fails with ClassCastException.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.elnovel.beescan.ui.EditDocumentActivity;
import com.elnovel.beescan.ui.SelectDocPageActivity;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
   public final int kind;
   public final BaseActivity owner;

   public CheckedChangeListener(BaseActivity owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      switch (this.kind) {
         case 0:
            EditDocumentActivity editActivity = (EditDocumentActivity)this.owner;
            editActivity.zipExport = checked;
            // Print is unavailable while zip export is on.
            if (checked) {
               editActivity.printMenu.setEnabled(false);
            } else {
               editActivity.printMenu.setEnabled(true);
            }

            // Save is enabled only when zip export is off and a nonzero format is set. For
            // example, unchecked with savedFormat 0 leaves save disabled. The return skips the
            // disabling call below.
            if (!editActivity.zipExport && editActivity.savedFormat != 0) {
               editActivity.saveMenu.setEnabled(true);
               return;
            }

            editActivity.saveMenu.setEnabled(false);
            break;
         default:
            SelectDocPageActivity selectActivity = (SelectDocPageActivity)this.owner;
            selectActivity.switchChecked = checked;
            if (checked) {
               selectActivity.printMenu.setEnabled(false);
            } else {
               selectActivity.printMenu.setEnabled(true);
            }

            // Same rule as the first case, applied to the selection screen's switchChecked and
            // formatType.
            if (!selectActivity.switchChecked && selectActivity.formatType != 0) {
               selectActivity.saveMenu.setEnabled(true);
            } else {
               selectActivity.saveMenu.setEnabled(false);
            }
      }

   }
}
