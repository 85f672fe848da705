/*
 * Dismisses the dialog it was built with whenever the view it is attached to is clicked, and does
 * nothing else.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

public final class DialogCloseListener implements View.OnClickListener {
    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

    public DialogCloseListener(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }
}
