/*
 * Enables or disables a TextView from whether an edited field holds any text. It also recolours
 * the TextView so its look tracks its enabled state. Only afterTextChanged does work.
 */
package app.listeners;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.FolderActivity;

public final class AddFolderTextWatcher implements TextWatcher {
    public final FolderActivity activity;
    public final TextView view;

    public AddFolderTextWatcher(FolderActivity folderActivity, TextView textView) {
        this.activity = folderActivity;
        this.view = textView;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // TextUtils.isEmpty checks only length, so a single space counts as text and enables the
        // view.
        if (editable == null || TextUtils.isEmpty(editable.toString())) {
            this.view.setEnabled(false);
            // The disabled colour is set together with setEnabled(false), so the two never
            // disagree.
            this.view.setTextColor(this.activity.getResources().getColor(R.color.text_unable));
            return;
        }
        this.view.setEnabled(true);
        this.view.setTextColor(this.activity.getResources().getColor(R.color.teal_200));
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
