package app.listeners;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.compat.PermissionRequester;
import app.export.FileUtils;

/**
 * The try-again button of the storage rationale: asks again for the write permission under
 * request code 10003, if it is still missing.
 */
public final class RetryShareListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final Context context;

    public RetryShareListener(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!FileUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionRequester.request(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10003);
        }
    }
}
