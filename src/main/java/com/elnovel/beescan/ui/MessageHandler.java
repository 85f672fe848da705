/*
 * Runs on the looper passed in and carries reload results to the screen. On message 0 it recounts
 * the shared page list, updates the "n/total" counter and hands the list back to the adapter at
 * the current index. Other message codes are ignored.
 */
package com.elnovel.beescan.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class MessageHandler extends Handler {

    public final ShowPageActivity activity;

    public MessageHandler(ShowPageActivity theActivity, Looper looper) {
        super(looper);
        activity = theActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            activity.pageCount = activity.pages.size();
            activity.pageIndexText.setText((activity.currentIndex + 1) + "/" + activity.pageCount);
            activity.pageAdapter.setPages(activity.pages);
            activity.pageAdapter.notifyDataSetChanged();
            activity.viewPager.setCurrentItem(activity.currentIndex);
        }
    }

}
