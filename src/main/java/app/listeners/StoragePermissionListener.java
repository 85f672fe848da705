package app.listeners;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import app.export.FileUtils;
import app.compat.PermissionRequester;

import com.elnovel.beescan.ui.CameraActivity;

import java.util.ArrayList;

public final class StoragePermissionListener implements DialogInterface.OnClickListener {
    public final CameraActivity activity;
    public final int requestCode;
    public final Context context;

    /**
     * The request code is always 10005; the result handler must expect it.
     */
    public StoragePermissionListener(CameraActivity activity, Context context) {
        this.activity = activity;
        this.requestCode = 10005;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ArrayList<String> list = new ArrayList<>();
        // Asks only for the read permission (READ_MEDIA_IMAGES from Android 13, as the camera
        // screen checks) and only if it is missing; with it granted an empty array is requested.
        if (requestCode == 10005) {
            String permission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES;
            boolean selfReadCheck = FileUtils.checkPermission(context, permission);
            if (!selfReadCheck) {
                list.add(permission);
            }
        }
        String[] requestPermissions = list.toArray(new String[list.size()]);
        PermissionRequester.request(activity, requestPermissions, requestCode);
    }
}
