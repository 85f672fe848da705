/*
 * Accepts a dialog button click and performs no action at all.
 */
package app.settings.ui;

import android.content.DialogInterface;

public final class EmptyDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) { }
}
