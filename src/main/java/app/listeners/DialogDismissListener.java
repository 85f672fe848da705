/*
 * Click listener that dismisses the dialog given at construction on every click.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogDismissListener implements View.OnClickListener {
   public final Dialog dialog;

   public DialogDismissListener(AlertDialog alertDialog) {
      this.dialog = alertDialog;
   }

   @Override
   public final void onClick(View view) {
      Dialog dialog = this.dialog;
      dialog.dismiss();
   }
}
