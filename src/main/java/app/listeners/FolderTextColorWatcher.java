/*
 * Enables and colours a text view according to the watched text. Non-empty text enables it in
 * teal_200, while null or empty text disables it in text_unable. Colours are read from the folder
 * activity's resources.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.FolderActivity;

public final class FolderTextColorWatcher implements TextWatcher {
    public final TextView textView;
    public final FolderActivity folder;

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // TextUtils.isEmpty tests only for zero length, so a single space still counts as text and
        // enables the view.
        if (s != null && !TextUtils.isEmpty(s.toString())) {
            textView.setEnabled(true);
            textView.setTextColor(folder.getResources().getColor(R.color.teal_200));
        } else {
            textView.setEnabled(false);
            textView.setTextColor(folder.getResources().getColor(R.color.text_unable));
        }
    }

    public FolderTextColorWatcher(FolderActivity folder, TextView textView) {
        this.folder = folder;
        this.textView = textView;
    }
}
