/*
 * Dialog button handler that asks the system for the permission tied to a request code: 10001
 * means camera and 10003 means external-storage write.
 */
package app.listeners;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.export.FileUtils;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final Activity activity;
    public final int requestCode;

    public PermissionRequestListener(Activity activity, int requestCode, Context context) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ArrayList<String> arrayList = new ArrayList<>();
        int code = this.requestCode;
        // A permission is added only if it is not yet granted, so the array can be empty.
        // requestPermissions is still called in that case, and any other code always sends an
        // empty request. The result returns to the activity under the same requestCode.
        if (code == 10001) {
            if (!FileUtils.checkPermission(this.context, Manifest.permission.CAMERA)) {
                arrayList.add(Manifest.permission.CAMERA);
            }
        } else if (code == 10003 && !FileUtils.checkPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            arrayList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        ActivityCompat.requestPermissions(this.activity, arrayList.toArray(new String[arrayList.size()]), this.requestCode);
    }
}
