/*
 * Renames the current folder on confirm. The new name is given a "_FOLDER" suffix and the folder
 * is moved within the same parent directory. On success it updates the folder's database row and
 * its updatedAt time, and rewrites the stored path of every subfolder under the old path. It also
 * refreshes the parent's modified time unless the parent is the root "所有文件" directory. Finally it
 * points the activity at the new path and reloads the data.
 */
package app.listeners;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import db.DbUtils;
import app.export.FileUtils;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.FolderActivity;

import java.io.File;

/** 重命名文件夹点击监听器 */
public final class RenameFolderClickListener implements View.OnClickListener {

    public final FolderActivity activity;
    public final EditText nameInput;
    public final Dialog dialog;

    public RenameFolderClickListener(FolderActivity activity, EditText nameInput, AlertDialog dialog) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String folderName = null;
        if (nameInput.getText() != null) {
            folderName = nameInput.getText().toString().trim();
        }
        // A blank or all-space name returns without closing the dialog.
        if (TextUtils.isEmpty(folderName)) {
            return;
        }

        File oldFolder = new File(activity.parentPath);
        String parentDirPath = oldFolder.getParent();
        File dataDir = new File(parentDirPath);
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        // The new folder sits beside the old one, e.g. name "Work" under parent "/d" gives
        // "/d/Work_FOLDER".
        File newFolder = new File(dataDir, folderName + "_FOLDER");
        // If that name is already taken, a toast is shown and the dialog stays open for another
        // try.
        if (!newFolder.exists()) {
            // If the rename fails, the dialog still closes but nothing in the database or the
            // activity changes.
            if (oldFolder.renameTo(newFolder)) {
                SQLiteDatabase database = activity.db;
                String oldPath = activity.parentPath;
                String path = newFolder.getPath();
                long updateTime = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put("path", path);
                values.put("name", folderName);
                values.put("updateAt", updateTime);
                // The folder's own row is matched by its old path and gets the new path, name and
                // time.
                database.update("Folder", values, "path = ?", new String[]{oldPath});
                if (!TextUtils.isEmpty(parentDirPath)) {
                    if (!(FileUtils.getFileDataPath(activity) + "/所有文件").equals(parentDirPath)) {
                        DbUtils.updateModifiedTime(database, updateTime, parentDirPath);
                    }
                    //更新子文件夹路径
                    Cursor cursor = database.rawQuery("select _id, path from Folder where path like ?", new String[]{oldPath + "%"});
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            int id = cursor.getInt(0);
                            String oldFilePath = cursor.getString(1);
                            if (oldFilePath == null || !oldFilePath.startsWith(oldPath + File.separator)) {
                                // In a do-while, continue jumps to the moveToNext condition, so
                                // skipped rows do not stop the loop.
                                continue;
                            }
                            // Only the leading old path of the child path is replaced.
                            String filePath = path + oldFilePath.substring(oldPath.length());
                            Log.e("rename fodler", oldFilePath + "  \n to  " + filePath);
                            ContentValues childValues = new ContentValues();
                            childValues.put("path", filePath);
                            int result = database.update("Folder", childValues, "_id = ?", new String[]{"" + id});
                            Log.e("result", result + " ");
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                // Activity state follows the new folder only after a successful rename, so later
                // clicks start from the new path.
                activity.folderName = folderName;
                activity.parentPath = newFolder.getPath();
                activity.titleTv.setText(activity.folderName);
                activity.loadData();
                activity.dataChanged = true;
            }
            dialog.dismiss();
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.file_exist), Toast.LENGTH_LONG).show();
        }
    }
}
