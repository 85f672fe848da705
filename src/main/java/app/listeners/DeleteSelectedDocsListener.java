/*
 * Confirm action of a delete dialog. For each selected document it removes the folder on disk and
 * its database row by path. It then clears all selection state and reloads the folder list.
 */
package app.listeners;

import android.content.DialogInterface;

import com.elnovel.beescan.ui.FolderActivity;

import java.io.File;
import java.util.Iterator;

import db.DbUtils;
import app.export.ShareExporter;
import model.DocumentItem;

public final class DeleteSelectedDocsListener implements DialogInterface.OnClickListener {

    public final FolderActivity activity;

    public DeleteSelectedDocsListener(FolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Iterator<DocumentItem> it = activity.selectedItems.iterator();
        // The loop ends only through the exit branch, which does the reset and returns, so the
        // reset runs once, after the last item.
        do {
            if (!it.hasNext()) {
                // All selected documents are gone: leave selection mode and reload
                activity.dataChanged = true;
                // The activity's selection fields and the adapter's flag are all reset, so list
                // and screen agree that selection mode is off before loadData refreshes.
                activity.selectedItems.clear();
                activity.hasEmptyDocSelected = false;
                activity.isSelectMode = false;
                activity.setSelectionMode(false);
                activity.adapter.selectMode = false;
                activity.loadData();
                return;
            }
            String path = it.next().path;
            // The folder on disk goes first, then the database row keyed by the same path string.
            ShareExporter.deleteRecursively(new File(path));
            DbUtils.deleteDocument(activity.db, path);
        } while (true);
    }
}
