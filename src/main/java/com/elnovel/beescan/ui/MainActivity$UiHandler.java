package com.elnovel.beescan.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.elnovel.beescan.R;

/**
 * Applies MainActivity's background results: 0 shows recent items, 1 shows the sorted list, 2 and
 * 3 show save toasts.
 */
public final class MainActivity$UiHandler extends Handler {
   public final MainActivity activity;

   public MainActivity$UiHandler(MainActivity activity, Looper looper) {
      super(looper);
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message message) {
      super.handleMessage(message);
      switch (message.what) {
         case 0:
            // An empty recent list swaps in the "no recent" image before making it visible.
            if (this.activity.recentItems.size() <= 0) {
               this.activity.noDataIv.setImageResource(R.mipmap.no_recent);
               this.activity.noDataIv.setVisibility(View.VISIBLE);
            } else {
               this.activity.noDataIv.setVisibility(View.GONE);
            }

            this.activity.adapter.setData(this.activity.recentItems);
            this.activity.adapter.notifyDataSetChanged();
            return;
         case 1:
            // Case 1 always hides the empty image, even when displayItems is empty.
            this.activity.noDataIv.setVisibility(View.GONE);
            this.activity.adapter.setData(this.activity.displayItems);
            this.activity.adapter.notifyDataSetChanged();
            // order model 3 shows the A-Z index bar
            if (this.activity.orderModel == 3) {
               this.activity.azSearchView.setVisibility(View.VISIBLE);
               this.activity.azSearchView.setOrderModel(this.activity.orderRule);
            } else {
               this.activity.azSearchView.setVisibility(View.GONE);
               return;
            }
            break;
         case 2:
            Toast.makeText(this.activity, "保存成功", Toast.LENGTH_LONG).show();
            return;
         case 3:
            Toast.makeText(this.activity, "保存成失败", Toast.LENGTH_LONG).show();
      }

   }
}
