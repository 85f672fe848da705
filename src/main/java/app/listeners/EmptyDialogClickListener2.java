/*
 * Dialog button handler with an empty body, for buttons that need no action.
 */
package app.listeners;

import android.content.DialogInterface;

public final class EmptyDialogClickListener2 implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int which) {
    }
}
