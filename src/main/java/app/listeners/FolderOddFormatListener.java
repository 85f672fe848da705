/*
 * Counterpart of FolderEvenFormatListener. Each instance keeps the folder screen, all six paper
 * tabs and a mode fixed at construction. A click writes one of the odd size codes into the
 * activity and resets the chosen state of all six tabs. Even and odd classes together give each
 * paper tab its own listener.
 */
package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.FolderActivity;
import com.elnovel.beescan.view.PDFFormateTab;

/**
 * Click handler for the A4, Letter and business-card tabs. It sets savedPageSize and marks only the
 * matching tab as chosen.
 */
public final class FolderOddFormatListener implements View.OnClickListener {

    /**
     * Fixed per instance. Only 0 and 1 are matched, and any other value, including negatives,
     * selects the business card code 5.
     */
    public final int mode;
    /**
     * savedPageSize is the only activity field written, and the last tab clicked decides its
     * value.
     */
    public final FolderActivity activity;
    /**
     * The three tabs this class never selects are still needed so their chosen mark can be
     * cleared.
     */
    public final PDFFormateTab a3Tab;
    public final PDFFormateTab a4Tab;
    public final PDFFormateTab b5Tab;
    public final PDFFormateTab letterTab;
    public final PDFFormateTab legalTab;
    public final PDFFormateTab bcTab;

    /**
     * The constructor only stores its arguments. All six tabs must be non-null because every
     * branch calls setChosed on each.
     */
    public FolderOddFormatListener(FolderActivity activity, PDFFormateTab a3Tab, PDFFormateTab a4Tab, PDFFormateTab b5Tab, PDFFormateTab letterTab, PDFFormateTab legalTab, PDFFormateTab bcTab, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.a3Tab = a3Tab;
        this.a4Tab = a4Tab;
        this.b5Tab = b5Tab;
        this.letterTab = letterTab;
        this.legalTab = legalTab;
        this.bcTab = bcTab;
    }

    @Override
    public final void onClick(View view) {
        // Modes 0, 1 and the rest select paper sizes 1 (A4), 3 (Letter) and 5 (business card)
        switch (mode) {
            // Example: mode 0 writes 1 and makes a4Tab the only chosen tab.
            case 0:
                FolderActivity folderActivity = activity;
                PDFFormateTab a3Tab = this.a3Tab;
                PDFFormateTab a4Tab = this.a4Tab;
                PDFFormateTab b5Tab = this.b5Tab;
                PDFFormateTab letterTab = this.letterTab;
                PDFFormateTab legalTab = this.legalTab;
                PDFFormateTab bcTab = this.bcTab;
                folderActivity.savedPageSize = 1;
                a3Tab.setChosed(false);
                a4Tab.setChosed(true);
                b5Tab.setChosed(false);
                letterTab.setChosed(false);
                legalTab.setChosed(false);
                bcTab.setChosed(false);
                break;
            // Example: mode 1 writes 3 and leaves letterTab alone chosen.
            case 1:
                FolderActivity folderActivity2 = activity;
                PDFFormateTab a3Tab2 = this.a3Tab;
                PDFFormateTab a4Tab2 = this.a4Tab;
                PDFFormateTab b5Tab2 = this.b5Tab;
                PDFFormateTab letterTab2 = this.letterTab;
                PDFFormateTab legalTab2 = this.legalTab;
                PDFFormateTab bcTab2 = this.bcTab;
                folderActivity2.savedPageSize = 3;
                a3Tab2.setChosed(false);
                a4Tab2.setChosed(false);
                b5Tab2.setChosed(false);
                letterTab2.setChosed(true);
                legalTab2.setChosed(false);
                bcTab2.setChosed(false);
                break;
            // Example: mode 2, or any value other than 0 and 1, writes 5 and marks bcTab only.
            default:
                FolderActivity folderActivity3 = activity;
                PDFFormateTab a3Tab3 = this.a3Tab;
                PDFFormateTab a4Tab3 = this.a4Tab;
                PDFFormateTab b5Tab3 = this.b5Tab;
                PDFFormateTab letterTab3 = this.letterTab;
                PDFFormateTab legalTab3 = this.legalTab;
                PDFFormateTab bcTab3 = this.bcTab;
                folderActivity3.savedPageSize = 5;
                a3Tab3.setChosed(false);
                a4Tab3.setChosed(false);
                b5Tab3.setChosed(false);
                letterTab3.setChosed(false);
                legalTab3.setChosed(false);
                bcTab3.setChosed(true);
                break;
        }
    }
}
