/*
 * Runs one document menu action for EditDocumentActivity, chosen by the action code fixed at
 * construction. Every branch except the default first dismisses the activity's moreMenu. Each
 * branch then hands control to a dialog, a share sheet or DocMoveActivity. The state it reads
 * (pages, prefs, docPath, cacheDir) all lives on the activity.
 */
package app.listeners;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.DocMoveActivity;
import com.elnovel.beescan.ui.EditDocumentActivity;

import java.util.ArrayList;

/**
 * Handles document menu items by action. 0 moves the document, 1 sends it by email and 2 asks
 * before deleting. Any other value opens the format sheet.
 */
public final class EditDocumentClickListener2 implements View.OnClickListener {
    public final int action;
    public final EditDocumentActivity activity;

    public EditDocumentClickListener2(EditDocumentActivity editDocumentActivity, int action) {
        this.action = action;
        this.activity = editDocumentActivity;
    }

    @Override
    public final void onClick(View view) {
        // Case 0 has no body and falls out of the switch into the move code below it.
        switch (this.action) {
            default: {
                this.activity.showFormatDialog();
                return;
            }
            case 2: {
                // The more menu is closed before the confirmation dialog opens, so the two are
                // never shown together.
                this.activity.moreMenu.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setMessage("\u60a8\u786e\u5b9a\u8981\u5220\u9664\u8fd9\u4e2a\u6587\u6863\u4e48\uff1f");
                builder.setNegativeButton(R.string.cancel, null);
                // Only the positive button deletes, through DeleteDocumentListener. Cancel passes
                // a null listener and only closes the dialog.
                builder.setPositiveButton(R.string.delete, new DeleteDocumentListener(this.activity));
                builder.create().show();
                return;
            }
            case 1: {
                this.activity.moreMenu.dismiss();
                // With no pages the menu just closes and nothing is sent.
                if (this.activity.pages.size() > 0) {
                    // An empty string under the "email" key counts as no saved address. This is
                    // the same as the key being absent.
                    if (TextUtils.isEmpty(this.activity.prefs.getString("email", ""))) {
                        // No saved address yet: ask for one first
                        View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_edit_view, null);
                        EditText editText = dialogView.findViewById(R.id.et);
                        TextView cancelView = dialogView.findViewById(R.id.native_tv);
                        TextView confirmView = dialogView.findViewById(R.id.positive_tv);
                        // The field uses the email-address input variation so the keyboard suits
                        // an address.
                        editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                        builder.setTitle("\u53d1\u9001\u7ed9\u81ea\u5df1");
                        builder.setView(dialogView);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        // The watcher gets the confirm view so it can react to the field's text.
                        editText.addTextChangedListener(new NonEmptyTextWatcher(this.activity, confirmView));
                        cancelView.setOnClickListener(new DismissDialogListener2(dialog));
                        // The confirm listener gets both the field and the dialog, so it can read
                        // the address and close the dialog.
                        confirmView.setOnClickListener(new EmailSaveListener2(this.activity, editText, dialog));
                    } else {
                        // With an address already saved, the share dialog opens directly with
                        // argument 0.
                        this.activity.showShareDialog(0);
                    }
                }
                return;
            }
            case 0: 
        }
        this.activity.moreMenu.dismiss();
        // The move screen takes a list, here holding just this document's path.
        ArrayList<String> list = new ArrayList<>();
        list.add(this.activity.docPath);
        Intent intent = new Intent(this.activity, DocMoveActivity.class);
        intent.putExtra("dataType", 0);
        // The parent path is built under the activity's cacheDir, with a fixed folder name
        // appended.
        intent.putExtra("parent_path", this.activity.cacheDir + "/\u6240\u6709\u6587\u4ef6");
        intent.putExtra("action", 0);
        intent.putStringArrayListExtra("doc", list);
        // The result comes back to the activity's onActivityResult under request code 20008.
        this.activity.startActivityForResult(intent, 20008);
    }
}
