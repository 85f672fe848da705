/*
 * Makes the current page the cover of its document, with cover status kept in file and page names
 * as a _COVER suffix. On the executor it finds the page already marked, renames that file without
 * the suffix and renames the current page's file to add it. It then updates both PageItem objects,
 * touches the parent's modified time in the database and asks uiHandler to refresh with message 0.
 */
package com.elnovel.beescan.ui;

import android.view.View;

import db.DbUtils;
import model.PageItem;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class ShowPageCoverClickListener implements View.OnClickListener{
	public final ShowPageActivity activity;

	public ShowPageCoverClickListener(ShowPageActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v){
		// Set before the early return, so a click on a page that is already the cover still marks
		// the pages as modified.
		activity.pagesModified = true;	// 修改过页面
		final PageItem page = activity.pages.get(activity.currentIndex);					// 当前页面
		final String path = page.path;										// 当前页面 的文件路径
		if(page.name.endsWith("_COVER"))// 判断当前是否已经是封面了
			return;
		activity.executor.execute(new Runnable() {
			@Override
			public void run() {
				File pic = new File(path);

				// 寻找当前 封面 文件，有可能没有
				File coverFile = null;	//旧的封面的路径
				PageItem oldCover = null;//旧的封面
				for(PageItem item : activity.pages){
					if(item.name.endsWith("_COVER")){
						coverFile =new File(item.path);
						oldCover = item;
						break;
					}
				}

				// 对文件重命名，更新属性
				Map<String, String> params = new HashMap<>();
				File dir = pic.getParentFile();		//文件所在的父级路径
				// For example page1_COVER.jpeg becomes page1.jpeg, and its PageItem name becomes
				// page1.
				if(coverFile != null && coverFile.exists()){
					// 原有封面，取消封面标记
					String newName = coverFile.getName().replace("_COVER", "");
					File newCover = new File(dir, newName);
					if(coverFile.renameTo(newCover)){
						params.put("old_cover", newCover.getPath());//旧封面的新路径
						params.put("old_cover_name",//旧封面的新文件名
								newName.replace(".jpeg", ""));
						oldCover.path = newCover.getPath();
						oldCover.name = newName.replace(".jpeg", "");
					}
				}
				// 新封面，打上标记
				String newName = pic.getName().replace(".jpeg", "")
						+ "_COVER.jpeg";
				// page3.jpeg becomes page3_COVER.jpeg; the stored page name drops the .jpeg
				// extension.
				File newCover = new File(dir, newName);
				// If this rename fails, params is dropped and the current page's PageItem does not
				// change; the old cover's PageItem already follows its renamed file.
				if(pic.renameTo(newCover)){
					params.put("new_cover", newCover.getPath());
					params.put("new_cover_name",
							newName.replace(".jpeg", ""));
				}else
					params = null;

				// 如果重命名成功，更新PageItem对象
				if(params != null){
					String newPath = params.get("new_cover");
					String newCoverName = params.get("new_cover_name");
					page.path = newPath;
					page.name = newCoverName;
					if(oldCover != null && params.containsKey("old_cover")){
						String oldPath = params.get("old_cover");
						String oldName = params.get("old_cover_name");
						oldCover.path = oldPath;
						oldCover.name = oldName;
					}
				}
				// 更新数据库
				DbUtils.updateModifiedTime(
						activity.database, System.currentTimeMillis(), activity.parentPath);
				activity.uiHandler.sendEmptyMessage(0); // 重新刷新界面
			}
		});
		activity.morePopup.dismiss();
	}
}
