/*
 * Each mode writes the value 1 into a different host field, then chooses the second of the three
 * tabs and clears the first and third, so one tab is chosen after the click. Mode 0 sets
 * savedSizeMode on an EditDocumentActivity. Mode 1 sets savedQuality on a FolderActivity. Mode 2
 * sets pendingScaleIndex on a SelectDocPageActivity, and any other mode sets pendingShareSize on a
 * ShowPageActivity.
 */
package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.EditDocumentActivity;
import com.elnovel.beescan.ui.FolderActivity;
import com.elnovel.beescan.ui.SelectDocPageActivity;
import com.elnovel.beescan.ui.ShowPageActivity;
import com.elnovel.beescan.view.DocSizeTab;

// Selects the medium size tab on the hosting screen.
public final class DocSizeTabListener implements View.OnClickListener {
    public final BaseActivity host;
    public final DocSizeTab sizeTab1;
    public final DocSizeTab sizeTab2;
    public final DocSizeTab sizeTab3;
    public final int mode;

    @Override
    public final void onClick(View v) {
        // If the host's class differs from the one its mode expects, the cast throws
        // ClassCastException and the tab updates never run.
        switch (mode) {
            case 0:
                ((EditDocumentActivity) host).savedSizeMode = 1;
                sizeTab1.setChosed(false);
                sizeTab2.setChosed(true);
                sizeTab3.setChosed(false);
                break;
            case 1:
                ((FolderActivity) host).savedQuality = 1;
                sizeTab1.setChosed(false);
                sizeTab2.setChosed(true);
                sizeTab3.setChosed(false);
                break;
            case 2:
                ((SelectDocPageActivity) host).pendingScaleIndex = 1;
                sizeTab1.setChosed(false);
                sizeTab2.setChosed(true);
                sizeTab3.setChosed(false);
                break;
            default:
                ((ShowPageActivity) host).pendingShareSize = 1;
                sizeTab1.setChosed(false);
                sizeTab2.setChosed(true);
                sizeTab3.setChosed(false);
                break;
        }
    }

    public DocSizeTabListener(
            BaseActivity baseActivity,
            DocSizeTab sizeTab1,
            DocSizeTab sizeTab2, DocSizeTab sizeTab3, int mode) {
        this.mode = mode;
        host = baseActivity;
        this.sizeTab1 = sizeTab1;
        this.sizeTab2 = sizeTab2;
        this.sizeTab3 = sizeTab3;
    }
}
