package app.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnovel.beescan.ui.ReorderPictureActivity;

/**
 * Reads the page number typed in the move dialog into the activity's editPosition (1 to the page
 * count; empty keeps the page where it is) and shows the clear icon while there is text.
 */
public final class PictureNumberTextWatcher implements TextWatcher {
    public final ReorderPictureActivity activity;
    public final ImageView clearIcon;
    public final int position;

    public PictureNumberTextWatcher(ReorderPictureActivity activity, EditText editText, ImageView clearIcon, int position) {
        this.activity = activity;
        this.clearIcon = clearIcon;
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
        if (TextUtils.isEmpty(s)) {
            clearIcon.setVisibility(View.GONE);
            activity.editPosition = position + 1;
            return;
        }
        clearIcon.setVisibility(View.VISIBLE);
        // A number past either end stands for the first or the last page.
        activity.editPosition = (int) Math.max(1, Math.min(Long.parseLong(s.toString()), activity.pages.size()));
    }
}
