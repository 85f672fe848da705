package app.listeners;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elnovel.beescan.ui.FolderActivity;

/**
 * The folder screen's send-to-self dialog: a non-blank address is saved under "email" and the
 * share dialog opens in send mode; the input dialog closes either way.
 */
public final class EmailConfirmListener implements View.OnClickListener {
    public final FolderActivity activity;
    public final EditText emailInput;
    public final Dialog dialog;

    public EmailConfirmListener(FolderActivity activity, EditText emailInput, Dialog dialog) {
        this.activity = activity;
        this.emailInput = emailInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String email = emailInput.getText() == null ? "" : emailInput.getText().toString().trim();
        dialog.dismiss();
        if (!TextUtils.isEmpty(email)) {
            activity.prefs.edit().putString("email", email).commit();
            activity.showShareDialog(0);
        }
    }
}
