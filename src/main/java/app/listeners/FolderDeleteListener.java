package app.listeners;

import android.content.DialogInterface;
import android.util.Log;

import app.export.ShareExporter;
import com.elnovel.beescan.ui.FolderActivity;

import java.io.File;

public final class FolderDeleteListener implements DialogInterface.OnClickListener {
    public final FolderActivity folder;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Log.e("delete folder", folder.parentPath + "  ");
        // The SQL pattern is built from delete.getPath(), so it matches only rows stored under
        // this folder with a "/" separator.
        File delete = new File(folder.parentPath);
        ShareExporter.deleteRecursively(delete);
        // The files are removed before the rows, so if the recursive delete stops partway, rows
        // for files still on disk are deleted anyway.
        folder.db.execSQL("delete from Folder where path like ?",
                new Object[]{delete.getPath() + "/%"});
        // 30004 is the result code the caller receives when the folder has been deleted.
        folder.setResult(30004);
        folder.finish();
    }

    public FolderDeleteListener(FolderActivity folder) {
        this.folder = folder;
    }
}
