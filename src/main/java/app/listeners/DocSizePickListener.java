/*
 * Handles a click on a size tab by writing a size index into the host activity and marking one of
 * three tabs chosen while clearing the other two. Mode 0 stores 2 and picks the third tab. Mode 1
 * stores 0 and picks the first. Any other mode stores 1 and picks the second.
 */
package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.EditDocumentActivity;
import com.elnovel.beescan.ui.MainActivity;
import com.elnovel.beescan.view.DocSizeTab;

public final class DocSizePickListener implements View.OnClickListener {
    public final BaseActivity host;
    public final DocSizeTab sizeTab1;
    public final DocSizeTab sizeTab2;
    public final DocSizeTab sizeTab3;
    public final int mode;

    @Override
    public final void onClick(View v) {
        // Precondition: host must be an EditDocumentActivity for modes 0 and 1 and a MainActivity
        // otherwise, or the cast throws ClassCastException.
        switch (mode) {
            case 0:
                ((EditDocumentActivity) host).savedSizeMode = 2;
                sizeTab1.setChosed(false);
                sizeTab2.setChosed(false);
                sizeTab3.setChosed(true);
                break;
            case 1:
                ((EditDocumentActivity) host).savedSizeMode = 0;
                sizeTab1.setChosed(true);
                sizeTab2.setChosed(false);
                sizeTab3.setChosed(false);
                break;
            default:
                ((MainActivity) host).pendingImageSize = 1;
                sizeTab1.setChosed(false);
                sizeTab2.setChosed(true);
                sizeTab3.setChosed(false);
                break;
        }
    }

    public DocSizePickListener(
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
