/*
 * Applies the sort choices staged in the folder screen's sort dialog: copies the temp order model,
 * rule and title flag into the live fields, and persists each one to preferences. It then rebuilds
 * the display list on the activity's executor, posts message 1 to its handler and dismisses the
 * dialog.
 */
package com.elnovel.beescan.ui;

import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;

public final class FolderSortClickListener implements View.OnClickListener{
	public final FolderActivity activity;
	public final Dialog dialog;

	public FolderSortClickListener(FolderActivity activity, Dialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}

	// 保存排序选项
	@Override
	public void onClick(View v){
		activity.orderModel = activity.tempOrderModel;
		activity.orderRule = activity.tempOrderRule;
		activity.showTitle = activity.tempShowTitle;
		activity.prefs.edit().putBoolean("list_show_title",
				activity.showTitle).commit();
		// 保存model，rule到preference
		activity.prefs.edit().putInt("list_order_model",
				activity.orderModel).commit();
		activity.prefs.edit().putInt("list_order_rule",
				activity.orderRule).commit();
		// Set before the rebuild is queued, so the flag is already true while the worker runs.
		activity.dataChanged = true;
		// 更新列表
		activity.executor.execute(new Runnable() {
			@Override
			public void run() {
				// The new list is built completely before displayItems is touched, which keeps the
				// window between the clear and the refill short.
				ArrayList newItems =
						FolderActivity.buildDisplayList(activity);
				activity.displayItems.clear();
				// displayItems is cleared and refilled from a worker thread, so the UI must only
				// read it after message 1 arrives.
				activity.displayItems.addAll((ArrayList)newItems.clone());
				activity.handler.sendEmptyMessage(1);
			}
		});
		dialog.dismiss();
	}
}
