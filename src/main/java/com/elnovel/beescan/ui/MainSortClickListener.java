/*
 * Applies the staged sort choices on the main screen: copies the saved order model, rule and title
 * flag into the live fields and persists them to preferences. It then rebuilds displayItems on
 * ioExecutor, posts message 1 and dismisses the dialog.
 */
package com.elnovel.beescan.ui;

import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;

public final class MainSortClickListener implements View.OnClickListener{
	public final MainActivity activity;
	public final Dialog dialog;

	public MainSortClickListener(MainActivity activity, Dialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}

	// 保存排序选项
	@Override
	public void onClick(View v){
		activity.orderModel = activity.savedOrderModel;
		activity.orderRule = activity.savedOrderRule;
		activity.showTitle = activity.savedShowTitle;
		activity.prefs.edit().putBoolean("list_show_title",
				activity.showTitle).commit();
		// 保存model，rule到preference
		activity.prefs.edit().putInt("list_order_model",
				activity.orderModel).commit();
		activity.prefs.edit().putInt("list_order_rule",
				activity.orderRule).commit();
		// 更新列表
		activity.ioExecutor.execute(new Runnable() {
			@Override
			public void run() {
				ArrayList newItems =
						MainActivity.buildDisplayList(activity);
				activity.displayItems.clear();
				activity.displayItems.addAll((ArrayList)newItems.clone());
				// A non-null starredFolder always ends up first, whether the rebuilt list is empty
				// or not, ahead of the sorted items.
				if(activity.starredFolder != null){
					if(activity.displayItems.size() > 0)
						activity.displayItems.add(0, activity.starredFolder);
					else
						activity.displayItems.add(activity.starredFolder);
				}
				activity.handler.sendEmptyMessage(1);
			}
		});
		dialog.dismiss();
	}
}
