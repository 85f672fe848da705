/*
 * Deletes every document the main screen has selected once the user confirms. For each document it
 * deletes the folder on disk and then the database row with the same path. After that it leaves
 * select mode, clears the selection in the activity and the adapter, and reloads the file list.
 */
package app.listeners;

import android.content.DialogInterface;
import android.util.Log;

import db.DbUtils;
import app.export.ShareExporter;

import com.elnovel.beescan.ui.MainActivity;

import java.io.File;

import model.DocumentItem;

/** 删除文档确认监听器 */
public final class DeleteDocsConfirmListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public DeleteDocsConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.e("delete docs", activity.selectedItems.size() + "  ");
        for (DocumentItem item : activity.selectedItems) {
            String path = item.path;
            Log.e("delete doc path", path + " ");
            // Files go first, then the row; each document is handled by its own path string.
            ShareExporter.deleteRecursively(new File(path));
            DbUtils.deleteDocument(activity.database, path);
        }
        activity.setSelectMode(false);
        // The cleared list is passed back to the adapter, so it shows no item as selected.
        activity.selectedItems.clear();
        activity.adapter.selectMode = false;
        activity.adapter.setSelectedItems(activity.selectedItems);
        activity.loadFiles();
    }
}
