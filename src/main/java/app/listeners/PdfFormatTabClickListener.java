/*
 * Handles a tap on one of six page-size tabs in SelectDocPageActivity. It writes a page-size code
 * to the activity and redraws the tabs. Variant 0 picks tabA with code 0 and variant 1 picks tabC
 * with code 2. Every other variant picks tabE with code 4.
 */
package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.SelectDocPageActivity;
import com.elnovel.beescan.view.PDFFormateTab;

/**
 * One listener class for several format tabs, chosen by variant. Each click sets pendingPageSize and
 * marks exactly one tab as chosen.
 */
public final class PdfFormatTabClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; it alone decides which tab and code a click applies.
     */
    public final int variant;
    public final SelectDocPageActivity activity;
    public final PDFFormateTab tabA;
    public final PDFFormateTab tabB;
    public final PDFFormateTab tabC;
    public final PDFFormateTab tabD;
    public final PDFFormateTab tabE;
    public final PDFFormateTab tabF;

    /**
     * Tabs must be passed in the same order as the fields, with variant last. A swapped argument
     * marks the wrong tab while the size code stays unchanged.
     */
    public PdfFormatTabClickListener(SelectDocPageActivity selectDocPageActivity, PDFFormateTab tabA, PDFFormateTab tabB, PDFFormateTab tabC, PDFFormateTab tabD, PDFFormateTab tabE, PDFFormateTab tabF, int variant) {
        this.variant = variant;
        this.activity = selectDocPageActivity;
        this.tabA = tabA;
        this.tabB = tabB;
        this.tabC = tabC;
        this.tabD = tabD;
        this.tabE = tabE;
        this.tabF = tabF;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 and 1 have their own cases; any other value reaches default, so a variant of 5
        // behaves like 2.
        switch (this.variant) {
            default: {
                SelectDocPageActivity activity = this.activity;
                PDFFormateTab tabA = this.tabA;
                PDFFormateTab tabB = this.tabB;
                PDFFormateTab tabC = this.tabC;
                PDFFormateTab tabD = this.tabD;
                PDFFormateTab tabE = this.tabE;
                PDFFormateTab tabF = this.tabF;
                // pendingPageSize is set before the tabs are redrawn, so it always matches the single
                // chosen tab.
                activity.pendingPageSize = 4;
                tabA.setChosed(false);
                tabB.setChosed(false);
                tabC.setChosed(false);
                tabD.setChosed(false);
                tabE.setChosed(true);
                tabF.setChosed(false);
                return;
            }
            case 1: {
                SelectDocPageActivity activity = this.activity;
                PDFFormateTab tabA = this.tabA;
                PDFFormateTab tabB = this.tabB;
                PDFFormateTab tabC = this.tabC;
                PDFFormateTab tabD = this.tabD;
                PDFFormateTab tabE = this.tabE;
                PDFFormateTab tabF = this.tabF;
                // For example, variant 1 stores 2 and lights tabC; tabB, tabD and tabF are never
                // lit by any variant.
                activity.pendingPageSize = 2;
                tabA.setChosed(false);
                tabB.setChosed(false);
                tabC.setChosed(true);
                tabD.setChosed(false);
                tabE.setChosed(false);
                tabF.setChosed(false);
                return;
            }
            // Case 0 is empty and falls out of the switch into the tabA code below.
            case 0: 
        }
        SelectDocPageActivity activity = this.activity;
        PDFFormateTab tabA = this.tabA;
        PDFFormateTab tabB = this.tabB;
        PDFFormateTab tabC = this.tabC;
        PDFFormateTab tabD = this.tabD;
        PDFFormateTab tabE = this.tabE;
        PDFFormateTab tabF = this.tabF;
        // Code 0 pairs with tabA; every branch sets the code before redrawing.
        activity.pendingPageSize = 0;
        tabA.setChosed(true);
        tabB.setChosed(false);
        tabC.setChosed(false);
        tabD.setChosed(false);
        tabE.setChosed(false);
        tabF.setChosed(false);
    }
}
