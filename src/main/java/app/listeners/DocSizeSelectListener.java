package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.FolderActivity;
import com.elnovel.beescan.view.DocSizeTab;

/**
 * The folder screen's large and small size tabs: mode 0 picks small (2), any other mode the
 * original size (0), as the pending quality that the save button commits.
 */
public final class DocSizeSelectListener implements View.OnClickListener {
    public final FolderActivity activity;
    public final DocSizeTab largeTab;
    public final DocSizeTab mediumTab;
    public final DocSizeTab smallTab;
    public final int mode;

    public DocSizeSelectListener(FolderActivity activity, DocSizeTab largeTab, DocSizeTab mediumTab, DocSizeTab smallTab, int mode) {
        this.activity = activity;
        this.largeTab = largeTab;
        this.mediumTab = mediumTab;
        this.smallTab = smallTab;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        activity.savedQuality = mode == 0 ? 2 : 0;
        largeTab.setChosed(mode != 0);
        mediumTab.setChosed(false);
        smallTab.setChosed(mode == 0);
    }
}
