/*
 * Saves the email typed into the dialog: the trimmed text goes to the email preference, the
 * activity's email field and its label, and then the dialog closes.
 */
package app.settings.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.elnovel.beescan.ui.settings.DocSettingActivity;

/**
 * 邮箱确认按钮监听器。
 */
public final class EmailConfirmListener implements View.OnClickListener {
    public final DocSettingActivity activity;
    public final EditText emailInput;
    public final Dialog dialog;

    public EmailConfirmListener(DocSettingActivity activity, EditText emailInput, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.emailInput = emailInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A null Editable gives null, which is passed unchanged to all three places; a blank field
        // gives an empty string.
        String email = emailInput.getText() != null ? emailInput.getText().toString().trim() : null;
        activity.prefs.edit().putString("email", email ).commit();
        activity.email=email;
        activity.emailText.setText(email);
        dialog.dismiss();
    }
}
