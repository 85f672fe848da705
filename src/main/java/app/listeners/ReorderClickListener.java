package app.listeners;

import android.content.Intent;
import android.view.View;

import com.elnovel.beescan.ui.AddSignatureActivity;
import com.elnovel.beescan.ui.ReorderActivity;
import com.elnovel.beescan.ui.ShowPageActivity;
import com.elnovel.beescan.ui.settings.SignatureActivity;

import java.io.File;

import app.export.FileUtils;

/**
 * The page viewer's more menu: reorder opens the reorder screen for the document (22003);
 * SignClickListener's sign opens the drawing screen while no signature is saved (21100), else
 * places the signature on the page shown (21101). The menu closes after the screen starts.
 */
public class ReorderClickListener implements View.OnClickListener {
    public final ShowPageActivity activity;
    public final boolean sign;

    public ReorderClickListener(ShowPageActivity activity) {
        this(activity, false);
    }

    ReorderClickListener(ShowPageActivity activity, boolean sign) {
        this.activity = activity;
        this.sign = sign;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int requestCode;
        if (!sign) {
            intent = new Intent(activity, ReorderActivity.class);
            intent.putExtra("path", activity.parentPath);
            requestCode = 22003;
        } else if (!new File(FileUtils.getFileDataPath(activity) + "/signature/_sign").exists()) {
            intent = new Intent(activity, SignatureActivity.class);
            requestCode = 21100;
        } else {
            intent = new Intent(activity, AddSignatureActivity.class);
            intent.putExtra("from", 1);
            intent.putExtra("position", activity.currentIndex);
            requestCode = 21101;
        }
        activity.startActivityForResult(intent, requestCode);
        activity.morePopup.dismiss();
    }
}
