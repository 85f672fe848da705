/*
 * Closes the dialog it was built with on any click of the view it is attached to.
 */
package app.settings.ui;

import android.app.Dialog;
import android.view.View;

/**
 * 通用的对话框取消按钮监听器。
 */
public final class DismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
