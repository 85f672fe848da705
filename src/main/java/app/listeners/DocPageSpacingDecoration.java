/*
 * RecyclerView item decoration that adds a right-hand gap after every page item on the document
 * edit screen.
 */
package app.listeners;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.EditDocumentActivity;

public final class DocPageSpacingDecoration extends RecyclerView.ItemDecoration {
    public final EditDocumentActivity activity;

    public DocPageSpacingDecoration(EditDocumentActivity editDocumentActivity) {
        this.activity = editDocumentActivity;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // The base call first sets the outset rect to all zeros, so only the right edge ends up
        // non-zero. That edge is read in pixels from the doc_page_decoration dimension on each
        // layout pass.
        super.getItemOffsets(rect, view, recyclerView, state);
        rect.right = this.activity.getResources().getDimensionPixelSize(R.dimen.doc_page_decoration);
    }
}
