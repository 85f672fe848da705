/*
 * Click listener that dismisses the dialog given at construction; the rename dialog's cancel
 * button uses it to close without renaming.
 */
package com.elnovel.beescan.ui;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogDismissListener implements View.OnClickListener {

    private final Dialog dialog;

    public DialogDismissListener(final AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
