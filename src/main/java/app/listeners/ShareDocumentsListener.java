/*
 * Shares the editor's selected pages. ShareExporter.buildPageShare turns them into file URIs using
 * the activity's page size, size mode, format and zip settings. A chooser titled 发送到 then opens
 * for a result under request code 20007.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.elnovel.beescan.ui.EditDocumentActivity;
import app.export.ShareExporter;

import java.util.ArrayList;

public final class ShareDocumentsListener implements View.OnClickListener {
    public final EditDocumentActivity activity;

    public ShareDocumentsListener(EditDocumentActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // The list of URIs is built before the MIME type is chosen, and the type set below must
        // describe these files.
        ArrayList<Uri> fileUris = ShareExporter.buildPageShare(this.activity, this.activity.exportPages, this.activity.pageSize, this.activity.sizeMode, this.activity.savedFormat, this.activity.zipExport);
        String mimeType;
        // The MIME type must match what buildPageShare produced. A zip takes priority, then
        // savedFormat 0 means PDF, and anything else means JPEG.
        if (this.activity.zipExport) {
            // The zip setting wins over the format: zipExport true gives application/zip even when
            // savedFormat is 0.
            mimeType = "application/zip";
        } else if (this.activity.savedFormat == 0) {
            mimeType = "application/pdf";
        } else {
            mimeType = "image/jpeg";
        }

        Intent shareIntent;
        // From API 24 the intent also carries read and write URI grants so that receivers can open
        // the content URIs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType(mimeType);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
            // Receivers need both grants to open content URIs on API 24 and above.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        } else {
            // Below API 24 the same action, type and streams are set, but no grant flags.
            shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType(mimeType);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
        }

        // Wrapping the intent in a chooser lets the user pick a target each time, and the result
        // comes back under 20007.
        this.activity.startActivityForResult(Intent.createChooser(shareIntent, "发送到"), 20007);
    }
}
