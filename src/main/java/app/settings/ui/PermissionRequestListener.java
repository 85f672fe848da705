/*
 * Requests the permission matching the request code when the dialog button is clicked: 10001 asks
 * for the camera, 10003 for writing external storage. A permission already granted is left out, so
 * the list holds at most one entry.
 */
package app.settings.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;

import app.export.FileUtils;
import app.compat.PermissionRequester;

import com.elnovel.beescan.ui.settings.ScanSettingActivity;

import java.util.ArrayList;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final ScanSettingActivity activity;
    public final int requestCode;
    public final Context context;

    public PermissionRequestListener(ScanSettingActivity activity, int requestCode, Context context) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ArrayList<String> requestList = new ArrayList<>();
        int i = requestCode;
        if (i == 10001) {
            if (!FileUtils.checkPermission(context, Manifest.permission.CAMERA)) {
                requestList.add(Manifest.permission.CAMERA);
            }
        } else if (i == 10003 && !FileUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The request is sent even with an empty array, as for an unknown code or a permission
        // already held, and keeps the original request code.
        PermissionRequester.request(activity, requestList.toArray(new String[requestList.size()]), requestCode);
    }
}
