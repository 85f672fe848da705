package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.ShowPageActivity;
import com.elnovel.beescan.view.DocSizeTab;

/**
 * Click handler for the share image-size tabs that sets pendingShareSize and marks the matching
 * tab.
 */
public final class DocSizeSelectListener2 implements View.OnClickListener {

    public final int mode;
    public final ShowPageActivity activity;
    public final DocSizeTab largeTab;
    public final DocSizeTab mediumTab;
    public final DocSizeTab smallTab;

    public DocSizeSelectListener2(ShowPageActivity showPageActivity, DocSizeTab largeTab, DocSizeTab mediumTab, DocSizeTab smallTab, int mode) {
        this.mode = mode;
        this.activity = showPageActivity;
        this.largeTab = largeTab;
        this.mediumTab = mediumTab;
        this.smallTab = smallTab;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 picks the small size, any other mode the original size
        switch (this.mode) {
            case 0:
                ShowPageActivity showPageActivity = this.activity;
                DocSizeTab docSizeTab = this.largeTab;
                DocSizeTab docSizeTab2 = this.mediumTab;
                DocSizeTab docSizeTab3 = this.smallTab;
                // Only the pending value changes here; it is copied to shareSize when the share
                // dialog is saved.
                showPageActivity.pendingShareSize = 2;
                docSizeTab.setChosed(false);
                docSizeTab2.setChosed(false);
                docSizeTab3.setChosed(true);
                break;
            default:
                ShowPageActivity showPageActivity2 = this.activity;
                DocSizeTab docSizeTab4 = this.largeTab;
                DocSizeTab docSizeTab5 = this.mediumTab;
                DocSizeTab docSizeTab6 = this.smallTab;
                showPageActivity2.pendingShareSize = 0;
                docSizeTab4.setChosed(true);
                docSizeTab5.setChosed(false);
                docSizeTab6.setChosed(false);
                break;
        }
    }
}
