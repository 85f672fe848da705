/*
 * Save button of an email prompt. A non-blank entry is trimmed, stored under the "email"
 * preference and followed by the share dialog, and the prompt closes in every case.
 */
package app.listeners;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elnovel.beescan.ui.MainActivity;

public final class EmailSaveListener implements View.OnClickListener {

    public final MainActivity activity;
    public final EditText editText;
    public final Dialog dialog;

    public EmailSaveListener(MainActivity mainActivity, EditText editText, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = mainActivity;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.editText.getText() != null) {
            String trim = this.editText.getText().toString().trim();
            if (!TextUtils.isEmpty(trim)) {
                // commit writes synchronously, so the trimmed value is stored before
                // showShareDialog runs. Input with surrounding spaces is saved without them.
                this.activity.prefs.edit().putString("email", trim).commit();
                this.activity.showShareDialog(0);
            }
        }
        // Blank or whitespace-only input skips saving and sharing but still closes the dialog.
        this.dialog.dismiss();
    }
}
