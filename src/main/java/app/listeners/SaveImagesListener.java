/*
 * Saves every page in the editor's export selection to the gallery, checking the storage
 * permission first where it still applies. Without that permission it starts the permission flow
 * under request code 10003. The other dialog is dismissed on every path.
 */
package app.listeners;

import android.Manifest;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.elnovel.beescan.R;
import model.PageItem;
import com.elnovel.beescan.ui.EditDocumentActivity;
import app.export.FileUtils;
import app.export.ShareExporter;

import java.io.File;
import java.util.Iterator;

import app.compat.PermissionRequester;

public final class SaveImagesListener implements View.OnClickListener {
    public final EditDocumentActivity activity;

    public SaveImagesListener(EditDocumentActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // pendingAction is set to 1 on every path, including the ones that only request
        // permission.
        this.activity.pendingAction = 1;
        // On Android 10 (API 29) and above the write permission is not checked at all.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P || FileUtils.checkPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                Iterator iterator = this.activity.exportPages.iterator();

                while(true) {
                    if(!iterator.hasNext()) {
                        Toast.makeText(this.activity, "保存成功", Toast.LENGTH_LONG).show();
                        break;
                    }

                    PageItem item = (PageItem)iterator.next();
                    File pageFile = new File(item.path);
                    // Each gallery file is named by the current millisecond time, so pages saved
                    // within the same millisecond receive the same name.
                    ShareExporter.saveToGallery(this.activity, System.currentTimeMillis() + ".jpeg", pageFile);
                }
            } catch (Exception e) {
                // The first failure ends the loop: pages already saved stay saved, and the success
                // toast is not shown.
                e.printStackTrace();
                Toast.makeText(this.activity, "保存失败", Toast.LENGTH_LONG).show();
            }
        } else if(PermissionRequester.shouldShowRationale(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // After an earlier denial an explanation dialog comes first; otherwise the permission
            // is requested directly.
            this.activity.showPermissionDialog(10003, this.activity, this.activity.getString(R.string.permissions_write_storage));

        } else {
            PermissionRequester.requestPermissions(this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10003);
        }

        this.activity.otherDialog.dismiss();
    }
}
