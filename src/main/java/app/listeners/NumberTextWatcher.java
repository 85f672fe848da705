package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnovel.beescan.ui.ReorderActivity;

/**
 * The page number field of the reorder dialog: the clear icon shows while there is text, and the
 * number, kept within 1 to the page count, becomes the target editPosition. Empty or unreadable
 * text keeps the page where it is.
 */
public final class NumberTextWatcher implements TextWatcher {
    public final ReorderActivity activity;
    public final ImageView clearIcon;
    public final EditText editText;
    public final int position;

    public NumberTextWatcher(ReorderActivity activity, ImageView clearIcon, EditText editText, int position) {
        this.activity = activity;
        this.clearIcon = clearIcon;
        this.editText = editText;
        this.position = position;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        clearIcon.setVisibility(text.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        int number = position + 1;
        try {
            number = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // keeps the page's own number
        }
        activity.editPosition = Math.max(1, Math.min(number, activity.pages.size()));
    }
}
