package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.EditDocumentActivity;
import com.elnovel.beescan.ui.FolderActivity;
import com.elnovel.beescan.ui.MainActivity;
import com.elnovel.beescan.ui.SelectDocPageActivity;
import com.elnovel.beescan.ui.ShowPageActivity;
import com.elnovel.beescan.view.PDFFormateTab;
import com.elnovel.beescan.view.ShareMenu;

/**
 * The counterpart of ShareFormatSelectListener in the format sheet: it picks JPEG as the pending
 * format and disables the page sizes. The mode names the host: 0 document, 1 folder, 2 main
 * screen, 3 page selection, else page viewer. The main screen binds it to the PDF entry, so
 * mode 2 picks PDF and enables the page sizes.
 */
public final class JpegFormatListener implements View.OnClickListener {
    public final BaseActivity host;
    public final ShareMenu pdfMenu;
    public final ShareMenu jpegMenu;
    public final PDFFormateTab[] tabs;
    public final int mode;

    public JpegFormatListener(BaseActivity host, ShareMenu pdfMenu, ShareMenu jpegMenu,
            PDFFormateTab a3Tab, PDFFormateTab a4Tab, PDFFormateTab b5Tab,
            PDFFormateTab letterTab, PDFFormateTab legalTab, PDFFormateTab bcTab, int mode) {
        this.host = host;
        this.pdfMenu = pdfMenu;
        this.jpegMenu = jpegMenu;
        this.tabs = new PDFFormateTab[]{a3Tab, a4Tab, b5Tab, letterTab, legalTab, bcTab};
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        boolean pdf = mode == 2;
        switch (mode) {
            case 0:
                ((EditDocumentActivity) host).previousFormat = 1;
                break;
            case 1:
                ((FolderActivity) host).savedFormat = 1;
                break;
            case 2:
                ((MainActivity) host).fileTypeIdx = 0;
                break;
            case 3:
                ((SelectDocPageActivity) host).pendingFormatType = 1;
                break;
            default:
                ((ShowPageActivity) host).pendingShareFormat = 1;
                break;
        }
        pdfMenu.setChosed(pdf);
        jpegMenu.setChosed(!pdf);
        for (PDFFormateTab tab : tabs) {
            tab.setEnabled(pdf);
        }
    }
}
