/*
 * TextWatcher that enables a target view and colours it teal while the watched input holds text.
 * It disables the view and greys it out while the input is empty.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.FilterActivity;

/** 输入框文本变化监听器（用于动态启用/禁用按钮并修改颜色） */
public final class InputTextWatcher implements TextWatcher {
    public final FilterActivity activity;
    public final TextView targetView;

    public InputTextWatcher(FilterActivity activity, TextView targetView) {
        this.activity = activity;
        this.targetView = targetView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only afterTextChanged acts. A null or empty editable disables the view; text made only
        // of spaces still counts as non-empty and enables it.
        if (editable == null || TextUtils.isEmpty(editable.toString())) {
            targetView.setEnabled(false);
            targetView.setTextColor(activity.getResources().getColor(R.color.text_unable));
        } else {
            targetView.setEnabled(true);
            targetView.setTextColor(activity.getResources().getColor(R.color.teal_200));
        }
    }
}
