/*
 * Click listener for tabs 2, 4 and 6 of the six PDF paper-size tabs on the page-show screen. Mode
 * 0, mode 1 and any other value set pendingPdfPaperSize to 1, 3 and 5 and mark tab 2, 4 or 6 as
 * chosen. PageFormatTabListener covers the other three tabs with the same zero-based scheme, so
 * the two classes together yield the values 0 to 5.
 */
package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.ShowPageActivity;
import com.elnovel.beescan.view.PDFFormateTab;

public final class PageSizeTabListener implements View.OnClickListener {
    public final PDFFormateTab tab1;
    /**
     * Picks the branch; values other than 0 and 1 go to the default branch.
     */
    public final int mode;
    public final PDFFormateTab tab2;
    public final PDFFormateTab tab3;
    public final PDFFormateTab tab4;
    public final ShowPageActivity activity;
    public final PDFFormateTab tab5;
    public final PDFFormateTab tab6;

    public PageSizeTabListener(ShowPageActivity showPageActivity, PDFFormateTab tab1, PDFFormateTab tab2, PDFFormateTab tab3, PDFFormateTab tab4, PDFFormateTab tab5, PDFFormateTab tab6, int mode) {
        this.mode = mode;
        this.activity = showPageActivity;
        this.tab1 = tab1;
        this.tab2 = tab2;
        this.tab3 = tab3;
        this.tab4 = tab4;
        this.tab5 = tab5;
        this.tab6 = tab6;
    }

    @Override
    public final void onClick(android.view.View v) {
        switch (this.mode) {
            case 0: {
                ShowPageActivity showPageActivity = this.activity;
                PDFFormateTab tab1 = this.tab1;
                PDFFormateTab tab2 = this.tab2;
                PDFFormateTab tab3 = this.tab3;
                PDFFormateTab tab4 = this.tab4;
                PDFFormateTab tab5 = this.tab5;
                PDFFormateTab tab6 = this.tab6;
                // Tab n stores n-1. Keep this pairing in step with PageFormatTabListener if the
                // tabs are reordered.
                showPageActivity.pendingPdfPaperSize = 1;
                // All six tabs are reset so that only the clicked one stays chosen, even when the
                // previous choice came from PageFormatTabListener.
                tab1.setChosed(false);
                tab2.setChosed(true);
                tab3.setChosed(false);
                tab4.setChosed(false);
                tab5.setChosed(false);
                tab6.setChosed(false);
                return;
            }
            case 1: {
                ShowPageActivity showPageActivity = this.activity;
                PDFFormateTab tab1 = this.tab1;
                PDFFormateTab tab2 = this.tab2;
                PDFFormateTab tab3 = this.tab3;
                PDFFormateTab tab4 = this.tab4;
                PDFFormateTab tab5 = this.tab5;
                PDFFormateTab tab6 = this.tab6;
                showPageActivity.pendingPdfPaperSize = 3;
                tab1.setChosed(false);
                tab2.setChosed(false);
                tab3.setChosed(false);
                tab4.setChosed(true);
                tab5.setChosed(false);
                tab6.setChosed(false);
                return;
            }
            default: {
                ShowPageActivity showPageActivity = this.activity;
                PDFFormateTab tab1 = this.tab1;
                PDFFormateTab tab2 = this.tab2;
                PDFFormateTab tab3 = this.tab3;
                PDFFormateTab tab4 = this.tab4;
                PDFFormateTab tab5 = this.tab5;
                PDFFormateTab tab6 = this.tab6;
                // The default branch covers every mode except 0 and 1 and selects the last tab.
                showPageActivity.pendingPdfPaperSize = 5;
                tab1.setChosed(false);
                tab2.setChosed(false);
                tab3.setChosed(false);
                tab4.setChosed(false);
                tab5.setChosed(false);
                tab6.setChosed(true);
                return;
            }
        }
    }
}
