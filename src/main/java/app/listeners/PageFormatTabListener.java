/*
 * Click listener for one of the PDF paper-size tabs on the page-show screen. It stores the chosen
 * option in ShowPageActivity.pendingPdfPaperSize and moves the chosen mark onto one of six
 * PDFFormateTab views.
 */
package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.ShowPageActivity;
import com.elnovel.beescan.view.PDFFormateTab;

/**
 * Handles three of six format tabs; mode 0, 1 and anything else pick tabs 1, 3 and 5.
 * PageSizeTabListener handles tabs 2, 4 and 6 with the same pendingPdfPaperSize scheme.
 */
public final class PageFormatTabListener implements View.OnClickListener {
    /**
     * The six tabs in display order. This class marks only tabs 1, 3 and 5 as chosen, yet it must
     * clear all six, because the other three may hold the mark from PageSizeTabListener.
     */
    public final PDFFormateTab tab1;
    public final PDFFormateTab tab2;
    public final PDFFormateTab tab3;
    public final PDFFormateTab tab4;
    public final PDFFormateTab tab5;
    public final PDFFormateTab tab6;
    public final ShowPageActivity activity;
    /**
     * Fixed at construction and picks the branch in onClick. Any value other than 0 or 1,
     * negatives included, falls to the default branch.
     */
    public final int mode;

    public PageFormatTabListener(ShowPageActivity showPageActivity, PDFFormateTab tab1, PDFFormateTab tab2, PDFFormateTab tab3, PDFFormateTab tab4, PDFFormateTab tab5, PDFFormateTab tab6, int mode) {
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
        // pendingPdfPaperSize is set to the chosen tab's zero-based index, so tab n maps to n-1; keep
        // that pairing if tabs are reordered.
        switch (this.mode) {
            case 0: {
                ShowPageActivity showPageActivity = this.activity;
                PDFFormateTab tab1 = this.tab1;
                PDFFormateTab tab2 = this.tab2;
                PDFFormateTab tab3 = this.tab3;
                PDFFormateTab tab4 = this.tab4;
                PDFFormateTab tab5 = this.tab5;
                PDFFormateTab tab6 = this.tab6;
                // Mode 0 yields 0; mode 1 yields 2 at the next branch; the default yields 4.
                showPageActivity.pendingPdfPaperSize = 0;
                // Every tab is set on each click so that only the clicked one stays chosen. A tab
                // added later has to be cleared here and in PageSizeTabListener alike.
                tab1.setChosed(true);
                tab2.setChosed(false);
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
                showPageActivity.pendingPdfPaperSize = 2;
                tab1.setChosed(false);
                tab2.setChosed(false);
                tab3.setChosed(true);
                tab4.setChosed(false);
                tab5.setChosed(false);
                tab6.setChosed(false);
                return;
            }
            // Reached by every mode except 0 and 1, so a wrongly built listener silently selects
            // tab 5 instead of failing.
            default: {
                ShowPageActivity showPageActivity = this.activity;
                PDFFormateTab tab1 = this.tab1;
                PDFFormateTab tab2 = this.tab2;
                PDFFormateTab tab3 = this.tab3;
                PDFFormateTab tab4 = this.tab4;
                PDFFormateTab tab5 = this.tab5;
                PDFFormateTab tab6 = this.tab6;
                showPageActivity.pendingPdfPaperSize = 4;
                tab1.setChosed(false);
                tab2.setChosed(false);
                tab3.setChosed(false);
                tab4.setChosed(false);
                tab5.setChosed(true);
                tab6.setChosed(false);
                return;
            }
        }
    }
}
