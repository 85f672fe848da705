/*
 * RecyclerView decoration that puts a fixed right-hand gap, taken from a dimension resource, after
 * each page item.
 */
package app.listeners;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.SelectDocPageActivity;

public final class PageSpacingDecoration extends RecyclerView.ItemDecoration {

    public final SelectDocPageActivity activity;

    public PageSpacingDecoration(SelectDocPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the right offset is set; the other sides keep the values the base call sets.
        outRect.right = activity.getResources().getDimensionPixelSize(R.dimen.doc_page_decoration);
    }
}
