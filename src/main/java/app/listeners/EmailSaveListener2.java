/*
 * Save button handler for the email-entry dialog of the document edit screen. A non-blank address
 * is trimmed, stored under the "email" preference and followed by the share dialog; blank input
 * only closes the dialog.
 */
package app.listeners;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elnovel.beescan.ui.EditDocumentActivity;

public final class EmailSaveListener2 implements View.OnClickListener {
    public final EditDocumentActivity activity;
    public final EditText emailInput;
    public final Dialog dialog;

    public EmailSaveListener2(EditDocumentActivity editDocumentActivity, EditText editText, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = editDocumentActivity;
        this.emailInput = editText;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(android.view.View view) {
        // A null or whitespace-only text skips saving. commit() writes the preference
        // synchronously before showShareDialog(0) runs.
        if (!(this.emailInput.getText() == null || TextUtils.isEmpty(this.emailInput.getText().toString().trim()))) {
            this.activity.prefs.edit().putString("email", this.emailInput.getText().toString().trim()).commit();
            this.dialog.dismiss();
            this.activity.showShareDialog(0);
        }
        // Runs on both paths, so after a save the dialog gets a second dismiss call.
        this.dialog.dismiss();
    }
}
