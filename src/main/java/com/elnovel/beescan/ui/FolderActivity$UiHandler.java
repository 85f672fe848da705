package com.elnovel.beescan.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * Applies results of FolderActivity's background work on the given looper: 1 refreshes the list, 2
 * and 3 show save success or failure.
 */
public final class FolderActivity$UiHandler extends Handler {
   public final FolderActivity activity;

   public FolderActivity$UiHandler(FolderActivity activity, Looper looper) {
      super(looper);
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message message) {
      super.handleMessage(message);
      switch (message.what) {
         case 1:
            // The empty image is shown only when there are no documents and no folders at all.
            if (this.activity.docCount + this.activity.folderCount > 0) {
               this.activity.noDataImage.setVisibility(View.GONE);
            } else {
               this.activity.noDataImage.setVisibility(View.VISIBLE);
            }

            this.activity.adapter.setData(this.activity.displayList);
            this.activity.adapter.notifyDataSetChanged();
            // order model 3 shows the A-Z index bar
            if (this.activity.orderModel == 3) {
               this.activity.azSearchView.setVisibility(View.VISIBLE);
               this.activity.azSearchView.setOrderModel(this.activity.orderRule);
            } else {
               this.activity.azSearchView.setVisibility(View.GONE);
               // Returns early; the break below is reached only in A-Z mode, and both paths end
               // the method.
               return;
            }
            break;
         case 2:
            Toast.makeText(this.activity, "保存成功", Toast.LENGTH_LONG).show();
            return;
         case 3:
            Toast.makeText(this.activity, "保存失败", Toast.LENGTH_LONG).show();
      }

   }
}
