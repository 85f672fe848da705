/*
 * Closes the dialog it was built with when the clicked view is tapped, whichever view that is.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class AddFolderDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public AddFolderDismissListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
