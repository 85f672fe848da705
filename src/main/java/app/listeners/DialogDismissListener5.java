/*
 * Closes the dialog it was built with when the bound view is clicked; the AlertDialog is held
 * through the plain Dialog type.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogDismissListener5 implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener5(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
