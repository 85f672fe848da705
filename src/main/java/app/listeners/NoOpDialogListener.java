package app.listeners;

import android.content.DialogInterface;

// Dialog button listener that performs no action.
public final class NoOpDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
