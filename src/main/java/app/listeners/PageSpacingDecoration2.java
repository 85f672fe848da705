/*
 * Adds a right gap after every item in the page RecyclerView, sized by the doc_page_decoration
 * dimension.
 */
package app.listeners;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.ShowPageActivity;

public final class PageSpacingDecoration2 extends RecyclerView.ItemDecoration {
    public final ShowPageActivity activity;

    public PageSpacingDecoration2(ShowPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The super call zeroes all four sides, so only the right side gets a gap; the dimension
        // is looked up again for each item.
        outRect.right = this.activity.getResources().getDimensionPixelSize(R.dimen.doc_page_decoration);
    }
}
