/*
 * Keeps a linked text view enabled and teal-colored only while the watched text is non-empty.
 * Empty text disables it and gives it the unavailable color.
 */
package app.listeners;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.EditDocumentActivity;

public final class NonEmptyTextWatcher implements TextWatcher {

    public final EditDocumentActivity activity;
    public final TextView textView;

    public NonEmptyTextWatcher(EditDocumentActivity editDocumentActivity, TextView textView) {
        this.activity = editDocumentActivity;
        this.textView = textView;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        TextView textView;
        Resources resources;
        int colorId;
        // TextUtils.isEmpty is true only for null or zero length, so whitespace counts as text. A
        // single space enables the view.
        if (editable == null || TextUtils.isEmpty(editable.toString())) {
            this.textView.setEnabled(false);
            textView = this.textView;
            resources = this.activity.getResources();
            colorId = R.color.text_unable;
        } else {
            this.textView.setEnabled(true);
            textView = this.textView;
            resources = this.activity.getResources();
            colorId = R.color.teal_200;
        }
        // Both branches end in this one setTextColor call, with the color resource picked per
        // branch.
        textView.setTextColor(resources.getColor(colorId));
    }

    /**
     * Only afterTextChanged reacts. This callback and onTextChanged are required by TextWatcher
     * and left empty.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
