/*
 * Saves the cropped pages as a named document: after checking the name it shows a progress dialog
 * and writes the pages under targetPath/name on the activity's executor. It then records the
 * result in the database, clears the photo fields held by app and reports to the handler, with
 * message 2 on failure and 1 on success.
 */
package com.elnovel.beescan.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import db.DbUtils;

public final class SaveDocumentClickListener implements View.OnClickListener{
	public final CropMilPictureActivity activity;
	public final EditText nameInput;
	public final Dialog dialog;

	public SaveDocumentClickListener(CropMilPictureActivity activity, EditText nameInput,
							  androidx.appcompat.app.AlertDialog dialog){
		this.activity = activity;
		this.nameInput = nameInput;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view){
		// A null or whitespace-only name shows a toast and returns before the dialog is dismissed,
		// so the user can retry; a valid name is used untrimmed.
		if(nameInput.getText() == null || nameInput.getText().toString().trim().length() <= 0){
			Toast.makeText(activity, "请输入文档名称", Toast.LENGTH_LONG).show();
			return;
		}
		final String name = nameInput.getText().toString();
		activity.progressDialog = ProgressDialog.show(activity,
				null, "保存中...", false);
		activity.executor.execute(new Runnable() {
			@Override
			public void run() {
				//遍历照片，保存文件
				if (!CropMilPictureActivity.savePages(activity,
						activity.targetPath + "/" + name, 0)) {
					activity.handler.sendEmptyMessage(2);
					return;
				}
				//更新数据库
				long dateTaken = System.currentTimeMillis();
				if(activity.isFavorite)
					DbUtils.saveDocumentRecord(activity.database,
							activity.targetPath + "/" + name, name, dateTaken);
				else
					DbUtils.insertFolder(activity, activity.database,
							activity.targetPath + "/" + name,
							activity.targetPath, dateTaken, name);//保存在指定的根下
				activity.app.photoPath = null;
				activity.app.photo = null;
				activity.app.croppedPhoto = null;
				activity.app.filteredPhoto = null;
				activity.handler.sendEmptyMessage(1);
			}
		});
		dialog.dismiss();
	}
}
