/*
 * Enables the given view and tints it teal_200 whenever the watched text is non-empty, and
 * disables it and tints it text_unable otherwise. Only afterTextChanged does any work.
 */
package app.listeners;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.elnovel.beescan.R;

/**
 * 监听输入文件名称对话框的文本变化,
 * 有内容时才可以点击保存按钮；
* */
public final class TitleTextWatcher2 implements TextWatcher {
    public final Context activity;
    public final TextView view;

    public TitleTextWatcher2(Context activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable s) {
        // The text is not trimmed, so a single space still counts as content and enables the view.
        if(s != null && !TextUtils.isEmpty(s.toString())) {
            this.view.setEnabled(true);
            this.view.setTextColor(this.activity.getResources().getColor(R.color.teal_200));

        } else {
            this.view.setEnabled(false);
            this.view.setTextColor(this.activity.getResources().getColor(R.color.text_unable));
        }
    }
}
