/*
 * Handles two entries of the crop screen's more-menu popup, chosen by mode. Mode 0 opens the
 * reorder screen and passes the current cover index; any other mode opens either signature
 * creation or signature placement for the current page. Both paths dismiss the activity's
 * morePopup and start a sub-activity for a result, so results come back to the crop activity under
 * request code 22003, 21100 or 21101.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.elnovel.beescan.ui.AddSignatureActivity;
import com.elnovel.beescan.ui.CropMilPictureActivity;
import com.elnovel.beescan.ui.ReorderPictureActivity;
import com.elnovel.beescan.ui.settings.SignatureActivity;

import app.export.FileUtils;

import java.io.File;

public final class CropPictureClickListener implements View.OnClickListener {
    public final CropMilPictureActivity activity;
    public final int mode;

    public CropPictureClickListener(CropMilPictureActivity cropMilPictureActivity, int mode) {
        this.mode = mode;
        this.activity = cropMilPictureActivity;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch (this.mode) {
            case 0: {
                CropMilPictureActivity cropMilPictureActivity = this.activity;
                cropMilPictureActivity.morePopup.dismiss();
                Intent intent = new Intent(cropMilPictureActivity, ReorderPictureActivity.class);
                intent.putExtra("cover_index", cropMilPictureActivity.coverIndex);
                cropMilPictureActivity.startActivityForResult(intent, 22003);
                return;
            }
            default: {
                CropMilPictureActivity cropMilPictureActivity = this.activity;
                Intent intent;
                int requestCode;
                // Whether the file signature/_sign exists under the app data path decides the
                // route. Without it, the user is sent to create a signature first (21100). With
                // it, the signature is placed on currentPage directly (21101), and from 0 marks
                // the crop screen as the caller.
                if (!new File(FileUtils.getFileDataPath(cropMilPictureActivity) + "/signature/_sign").exists()) {
                    intent = new Intent(cropMilPictureActivity, SignatureActivity.class);
                    requestCode = 21100;
                } else {
                    intent = new Intent(cropMilPictureActivity, AddSignatureActivity.class);
                    intent.putExtra("from", 0);
                    intent.putExtra("position", cropMilPictureActivity.currentPage);
                    requestCode = 21101;
                }
                cropMilPictureActivity.startActivityForResult(intent, requestCode);
                cropMilPictureActivity.morePopup.dismiss();
                return;
            }
        }
    }
}
