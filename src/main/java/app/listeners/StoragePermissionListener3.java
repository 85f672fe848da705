/*
 * Dialog button handler on the page-show screen that requests external-storage write access under
 * the fixed request code 10003.
 */
package app.listeners;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;

import com.elnovel.beescan.ui.ShowPageActivity;

import app.export.FileUtils;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public final class StoragePermissionListener3 implements DialogInterface.OnClickListener {
    public final Context context;
    public final ShowPageActivity activity;
    public final int requestCode;

    public StoragePermissionListener3(ShowPageActivity showPageActivity, Context context) {
        this.activity = showPageActivity;
        // Because the code is fixed here, the first part of the check in onClick is always true
        // and only the grant state matters.
        this.requestCode = 10003;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (this.requestCode == 10003 && !FileUtils.checkPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            arrayList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // If write access is already granted, the array is empty, yet the request is still sent
        // with code 10003.
        ActivityCompat.requestPermissions(this.activity, arrayList.toArray(new String[arrayList.size()]), this.requestCode);
    }
}
