/*
 * Click listener for the main screen's image-size tabs. It records the chosen size in
 * MainActivity.pendingImageSize and keeps the chosen mark on exactly one of three DocSizeTab
 * views.
 */
package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.MainActivity;
import com.elnovel.beescan.view.DocSizeTab;

/**
 * Mode 0 selects the third tab (pendingImageSize 2); any other mode selects the first (index 0).
 */
public final class DocSizeTabListener2 implements View.OnClickListener {
    public final DocSizeTab tab1;
    public final DocSizeTab tab2;
    public final DocSizeTab tab3;
    public final MainActivity activity;
    /**
     * Fixed at construction and picks the branch in onClick. Any value other than 0 falls to the
     * default branch, and no branch here ever marks the second tab.
     */
    public final int mode;

    public DocSizeTabListener2(MainActivity mainActivity, DocSizeTab tab1, DocSizeTab tab2, DocSizeTab tab3, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.tab1 = tab1;
        this.tab2 = tab2;
        this.tab3 = tab3;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch (this.mode) {
            case 0: {
                MainActivity mainActivity = this.activity;
                DocSizeTab tab1 = this.tab1;
                DocSizeTab tab2 = this.tab2;
                DocSizeTab tab3 = this.tab3;
                // Tab n corresponds to pendingImageSize n-1; the second tab is set elsewhere.
                mainActivity.pendingImageSize = 2;
                // All three tabs are set on every click, so the mark moves off whichever tab held
                // it before.
                tab1.setChosed(false);
                tab2.setChosed(false);
                tab3.setChosed(true);
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                DocSizeTab tab1 = this.tab1;
                DocSizeTab tab2 = this.tab2;
                DocSizeTab tab3 = this.tab3;
                mainActivity.pendingImageSize = 0;
                tab1.setChosed(true);
                tab2.setChosed(false);
                tab3.setChosed(false);
                return;
            }
        }
    }
}
