/*
 * When a dialog button is clicked, collects the storage permissions still missing and passes them
 * to PermissionRequester.request with request code 10003.
 */
package app.listeners;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;

import app.export.FileUtils;
import app.compat.PermissionRequester;
import com.elnovel.beescan.ui.SelectDocPageActivity;

import java.util.ArrayList;

public final class StoragePermissionListener2 implements DialogInterface.OnClickListener {
    public final SelectDocPageActivity activity;
    public final int requestCode;
    public final Context context;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ArrayList<String> permissions = new ArrayList<>();
        // The constructor fixes requestCode at 10003, so only the permission check decides. When
        // write access is already granted, perms is an empty array.
        if (requestCode == 10003
                && !FileUtils.checkPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Sizing the array to the list gives toArray an exact fit, so the list's own elements fill
        // it with no trailing nulls.
        String[] perms = permissions.toArray(new String[permissions.size()]);
        PermissionRequester.request(activity, perms, requestCode);
    }

    public StoragePermissionListener2(SelectDocPageActivity activity, Context context) {
        this.activity = activity;
        requestCode = 10003;
        this.context = context;
    }
}
