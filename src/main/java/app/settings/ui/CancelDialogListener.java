/*
 * Takes a dialog button click and does nothing, ignoring both the dialog and the button index.
 */
package app.settings.ui;

import android.content.DialogInterface;

/**
 * 通用的对话框取消按钮监听器。
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) { }
}
