/*
 * Instances hold the folder screen, all six paper tabs and a mode fixed at construction. A click
 * writes the even size code picked by that mode into the activity and updates every tab's chosen
 * state. FolderOddFormatListener covers the odd codes 1, 3 and 5 the same way, and the two classes
 * together handle all six tabs.
 */
package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.FolderActivity;
import com.elnovel.beescan.view.PDFFormateTab;

/**
 * Click handler for the A3, B5 and Legal paper tabs. It sets savedPageSize and marks only the matching
 * tab as chosen.
 */
public final class FolderEvenFormatListener implements View.OnClickListener {

    /**
     * Fixed per instance. Values 0 and 1 have their own cases, and every other value, negative or
     * large, falls through to Legal.
     */
    public final int mode;
    /**
     * savedPageSize is the only activity state this class changes. A later click overwrites it, so
     * the last tab clicked wins.
     */
    public final FolderActivity activity;
    /**
     * All six tabs are kept even though only three are handled here, because each click must clear
     * the chosen mark on the other five.
     */
    public final PDFFormateTab a3Tab;
    public final PDFFormateTab a4Tab;
    public final PDFFormateTab b5Tab;
    public final PDFFormateTab letterTab;
    public final PDFFormateTab legalTab;
    public final PDFFormateTab bcTab;

    /**
     * The constructor only stores its arguments. Every tab must be non-null, since onClick calls
     * setChosed on all six.
     */
    public FolderEvenFormatListener(FolderActivity activity, PDFFormateTab a3Tab, PDFFormateTab a4Tab, PDFFormateTab b5Tab, PDFFormateTab letterTab, PDFFormateTab legalTab, PDFFormateTab bcTab, int mode) {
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
        // Modes 0, 1 and the rest select paper sizes 0 (A3), 2 (B5) and 4 (Legal)
        switch (mode) {
            case 0:
                // The locals only copy fields and do not change behavior.
                FolderActivity folderActivity = activity;
                PDFFormateTab a3Tab = this.a3Tab;
                PDFFormateTab a4Tab = this.a4Tab;
                PDFFormateTab b5Tab = this.b5Tab;
                PDFFormateTab letterTab = this.letterTab;
                PDFFormateTab legalTab = this.legalTab;
                PDFFormateTab bcTab = this.bcTab;
                // Exactly one of the six tabs is set chosen in each branch, so the highlight
                // always matches savedPageSize.
                folderActivity.savedPageSize = 0;
                a3Tab.setChosed(true);
                a4Tab.setChosed(false);
                b5Tab.setChosed(false);
                letterTab.setChosed(false);
                legalTab.setChosed(false);
                bcTab.setChosed(false);
                break;
            // Example: mode 1 writes 2 and leaves b5Tab as the only chosen tab.
            case 1:
                FolderActivity folderActivity2 = activity;
                PDFFormateTab a3Tab2 = this.a3Tab;
                PDFFormateTab a4Tab2 = this.a4Tab;
                PDFFormateTab b5Tab2 = this.b5Tab;
                PDFFormateTab letterTab2 = this.letterTab;
                PDFFormateTab legalTab2 = this.legalTab;
                PDFFormateTab bcTab2 = this.bcTab;
                folderActivity2.savedPageSize = 2;
                a3Tab2.setChosed(false);
                a4Tab2.setChosed(false);
                b5Tab2.setChosed(true);
                letterTab2.setChosed(false);
                legalTab2.setChosed(false);
                bcTab2.setChosed(false);
                break;
            // Example: mode 2, or any value other than 0 and 1, writes 4 and leaves legalTab as
            // the only chosen tab.
            default:
                FolderActivity folderActivity3 = activity;
                PDFFormateTab a3Tab3 = this.a3Tab;
                PDFFormateTab a4Tab3 = this.a4Tab;
                PDFFormateTab b5Tab3 = this.b5Tab;
                PDFFormateTab letterTab3 = this.letterTab;
                PDFFormateTab legalTab3 = this.legalTab;
                PDFFormateTab bcTab3 = this.bcTab;
                folderActivity3.savedPageSize = 4;
                a3Tab3.setChosed(false);
                a4Tab3.setChosed(false);
                b5Tab3.setChosed(false);
                letterTab3.setChosed(false);
                legalTab3.setChosed(true);
                bcTab3.setChosed(false);
                break;
        }
    }
}
