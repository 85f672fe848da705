/*
 * Applies a format choice on one of five host screens, chosen by mode. Each mode writes a value
 * into a draft field of its host, then updates the PDF and JPEG menus and the six page-size tabs
 * together. Modes 0, 1, 3 and the default store 0, choose PDF and enable every page-size tab. Mode
 * 2 stores 1 in the main screen's fileTypeIdx, chooses JPEG and disables them.
 */
package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.EditDocumentActivity;
import com.elnovel.beescan.ui.FolderActivity;
import com.elnovel.beescan.ui.MainActivity;
import com.elnovel.beescan.ui.SelectDocPageActivity;
import com.elnovel.beescan.ui.ShowPageActivity;
import com.elnovel.beescan.view.PDFFormateTab;
import com.elnovel.beescan.view.ShareMenu;

public final class ShareFormatSelectListener implements View.OnClickListener {
    public final BaseActivity host;
    public final ShareMenu pdfMenu;
    public final ShareMenu jpegMenu;
    public final PDFFormateTab a3Tab;
    public final PDFFormateTab a4Tab;
    public final PDFFormateTab b5Tab;
    public final PDFFormateTab letterTab;
    public final PDFFormateTab legalTab;
    public final PDFFormateTab bcTab;
    public final int mode;

    @Override
    public final void onClick(View v) {
        // Precondition: the host must match the mode. Mode 0 needs an EditDocumentActivity, 1 a
        // FolderActivity, 2 a MainActivity, 3 a SelectDocPageActivity and any other mode a
        // ShowPageActivity. A mismatch throws ClassCastException before any view changes.
        switch (mode) {
            case 0:
                ((EditDocumentActivity) host).previousFormat = 0;
                // Only the enabled state of the page-size tabs changes here; setChosed is not
                // called on them, so an earlier page-size selection is not reset.
                pdfMenu.setChosed(true);
                jpegMenu.setChosed(false);
                a3Tab.setEnabled(true);
                a4Tab.setEnabled(true);
                b5Tab.setEnabled(true);
                letterTab.setEnabled(true);
                legalTab.setEnabled(true);
                bcTab.setEnabled(true);
                break;
            case 1:
                ((FolderActivity) host).savedFormat = 0;
                pdfMenu.setChosed(true);
                jpegMenu.setChosed(false);
                a3Tab.setEnabled(true);
                a4Tab.setEnabled(true);
                b5Tab.setEnabled(true);
                letterTab.setEnabled(true);
                legalTab.setEnabled(true);
                bcTab.setEnabled(true);
                break;
            case 2:
                // On the main screen this selects the image format and disables the page sizes.
                ((MainActivity) host).fileTypeIdx = 1;
                pdfMenu.setChosed(false);
                jpegMenu.setChosed(true);
                a3Tab.setEnabled(false);
                a4Tab.setEnabled(false);
                b5Tab.setEnabled(false);
                letterTab.setEnabled(false);
                legalTab.setEnabled(false);
                bcTab.setEnabled(false);
                break;
            case 3:
                ((SelectDocPageActivity) host).pendingFormatType = 0;
                pdfMenu.setChosed(true);
                jpegMenu.setChosed(false);
                a3Tab.setEnabled(true);
                a4Tab.setEnabled(true);
                b5Tab.setEnabled(true);
                letterTab.setEnabled(true);
                legalTab.setEnabled(true);
                bcTab.setEnabled(true);
                break;

            default:
                ((ShowPageActivity) host).pendingShareFormat = 0;
                pdfMenu.setChosed(true);
                jpegMenu.setChosed(false);
                a3Tab.setEnabled(true);
                a4Tab.setEnabled(true);
                b5Tab.setEnabled(true);
                letterTab.setEnabled(true);
                legalTab.setEnabled(true);
                bcTab.setEnabled(true);
                break;
        }
    }

    public ShareFormatSelectListener(
            BaseActivity host,
            ShareMenu pdfMenu, ShareMenu jpegMenu,
            PDFFormateTab a3Tab, PDFFormateTab a4Tab, PDFFormateTab b5Tab,
            PDFFormateTab letterTab, PDFFormateTab legalTab, PDFFormateTab bcTab, int mode) {
        // Every mode calls methods on all eight views, so none of them may be null.
        this.mode = mode;
        this.host = host;
        this.pdfMenu = pdfMenu;
        this.jpegMenu = jpegMenu;
        this.a3Tab = a3Tab;
        this.a4Tab = a4Tab;
        this.b5Tab = b5Tab;
        this.letterTab = letterTab;
        this.legalTab = legalTab;
        this.bcTab = bcTab;
    }
}
