/*
 * Confirms a document delete. It removes the document directory from disk, drops its database row
 * and stamps the parent folder's modified time. It then sets result code 30004 and closes the
 * editor.
 */
package app.listeners;

import android.content.DialogInterface;

import com.elnovel.beescan.ui.EditDocumentActivity;
import app.export.ShareExporter;

import java.io.File;

import db.DbUtils;

public final class DeleteDocumentListener implements DialogInterface.OnClickListener {
    public final EditDocumentActivity activity;

    public DeleteDocumentListener(EditDocumentActivity act) {
        this.activity = act;
    }

    public final void onClick(DialogInterface dialog, int which) {
        ShareExporter.deleteRecursively(new File(this.activity.docPath));
        DbUtils.deleteDocument(this.activity.db, this.activity.docPath);
        String parentPath = (new File(this.activity.docPath)).getParent();
        long now = System.currentTimeMillis();
        DbUtils.updateModifiedTime(this.activity.db, now ,parentPath);
        // The caller receives 30004 and not RESULT_OK, so it can tell a delete from other returns
        // of this screen.
        this.activity.setResult(30004);
        this.activity.finish();
    }
}
