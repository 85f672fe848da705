/*
 * Runs the UI side of CropMilPictureActivity's background work on the looper it was given. Message
 * 0, sent after picked pages are added, recounts pages, shares the list through the application,
 * refreshes the adapter with the cover position and moves the pager. Message 1, sent after saving,
 * dismisses the progress dialog and finishes the activity with result OK. Message 2, sent when a
 * page could not be written, dismisses the dialog and shows 保存失败.
 */
package com.elnovel.beescan.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import model.CapturedPage;

import java.util.ArrayList;

public final class MilHandler extends Handler {
    public final CropMilPictureActivity owner;
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                int viewIndex=0;

                // A retake stays on the replaced page. Otherwise, if pages grew from a nonzero
                // count, the view jumps to the first new page: three pages plus two shows index 3
                // with "4/5". Any other case shows page 0.
                if (owner.retaking) {
                    viewIndex = owner.currentPage;
                    owner.retaking = false;
                } else {
                    int oldCount = owner.pageCount;
                    if ((oldCount > 0)) {
                        int size = owner.pages.size();
                        if ((oldCount<size)) {
                            viewIndex = owner.pageCount;
                        }
                    }
                }

                int pageCount = owner.pages.size();
                owner.pageCount = pageCount;
                owner.pageText.setText(viewIndex + 1 + "/" + owner.pageCount);
                final MyApplication myApplication = owner.app;
                ArrayList<CapturedPage> pages = owner.pages;
                // The list is published through the application so later screens edit the same
                // pages.
                myApplication.capturedPages = pages;
                owner.adapter.setPictures(pages);
                owner.adapter.coverPosition = owner.coverIndex;
                owner.adapter.notifyDataSetChanged();
                owner.viewPager.setCurrentItem(viewIndex);
                break;
            case 1:
                Dialog dialog1 = owner.progressDialog;
                if ((dialog1 != null)) {
                    if (dialog1.isShowing()) {
                        try {
                            dialog1 = owner.progressDialog;
                            dialog1.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // -1 is RESULT_OK, telling the caller that the pages were saved.
                owner.setResult(Activity.RESULT_OK);
                owner.finish();
                break;
            case 2:
                // A page that could not be written: the screen stays open with its pages.
                owner.progressDialog.dismiss();
                Toast.makeText(owner, "保存失败", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * The looper decides which thread handleMessage runs on.
     */
    public MilHandler(CropMilPictureActivity cropMilPictureActivity, Looper looper) {
        super(looper);
        owner = cropMilPictureActivity;
    }
}
