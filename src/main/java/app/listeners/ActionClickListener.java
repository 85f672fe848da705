package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.CropMilPictureActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final Object target;
    public final int mode;

    public ActionClickListener(int mode, Object obj) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final void onClick(android.view.View view) {
        // Mode 0 sets the current page as cover. (The shrinker had merged two text-field icon
        // handlers of the Material library into this class as further modes; they are not the
        // app's and are left out.)
        switch (this.mode) {
            case 0:
                CropMilPictureActivity cropMilPictureActivity = (CropMilPictureActivity) this.target;
                cropMilPictureActivity.morePopup.dismiss();
                // Cover index and adapter cover position are updated together so they stay in
                // step.
                cropMilPictureActivity.adapter.coverPosition = cropMilPictureActivity.coverIndex = cropMilPictureActivity.currentPage;
                cropMilPictureActivity.adapter.notifyDataSetChanged();
                return;
        }
    }
}
