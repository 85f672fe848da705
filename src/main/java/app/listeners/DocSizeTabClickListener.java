/*
 * Handles a tap on one of three size tabs. It writes a scale index into SelectDocPageActivity and
 * marks one tab chosen while clearing the other two.
 */
package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.SelectDocPageActivity;
import com.elnovel.beescan.view.DocSizeTab;

public final class DocSizeTabClickListener implements View.OnClickListener {
    /**
     * Picks which tab and scale index this instance applies; it is fixed at construction.
     */
    public final int variant;
    public final SelectDocPageActivity activity;
    public final DocSizeTab tabA;
    public final DocSizeTab tabB;
    public final DocSizeTab tabC;

    /**
     * Tabs are passed in a fixed order, and the variant is last. Passing them in another order
     * changes which tab each variant marks.
     */
    public DocSizeTabClickListener(SelectDocPageActivity selectDocPageActivity, DocSizeTab docSizeTab, DocSizeTab docSizeTab2, DocSizeTab docSizeTab3, int variant) {
        this.variant = variant;
        this.activity = selectDocPageActivity;
        this.tabA = docSizeTab;
        this.tabB = docSizeTab2;
        this.tabC = docSizeTab3;
    }

    @Override
    public final void onClick(View view) {
        // Variant 0 falls through past the switch. It picks tabC with size 2. Any other variant
        // picks tabA with size 0. tabB is never chosen here.
        switch (this.variant) {
            default: {
                // The index goes on the activity before the tabs are redrawn, so it is stored even
                // if a setChosed call fails.
                this.activity.pendingScaleIndex = 0;
                this.tabA.setChosed(true);
                this.tabB.setChosed(false);
                this.tabC.setChosed(false);
                return;
            }
            case 0: 
        }
        this.activity.pendingScaleIndex = 2;
        this.tabA.setChosed(false);
        this.tabB.setChosed(false);
        this.tabC.setChosed(true);
    }
}
