/*
 * Deletes the folder at folder.parentPath from disk and from the database. It then returns result
 * code 30004 to the caller and finishes the folder screen.
 */
package app.listeners;

import android.content.DialogInterface;
import android.util.Log;

import app.export.ShareExporter;
import db.DbUtils;
import com.elnovel.beescan.ui.FolderActivity;

import java.io.File;

public final class FolderDeleteListener implements DialogInterface.OnClickListener {
    public final FolderActivity folder;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Log.e("delete folder", folder.parentPath + "  ");
        // The folder's own row goes too, with the rows of everything stored under it.
        File delete = new File(folder.parentPath);
        ShareExporter.deleteRecursively(delete);
        DbUtils.deleteDocument(folder.db, delete.getPath());
        // The result is set before finish so that it is delivered to the launching activity when
        // this screen closes.
        folder.setResult(30004);
        folder.finish();
    }

    public FolderDeleteListener(FolderActivity folder) {
        this.folder = folder;
    }
}
