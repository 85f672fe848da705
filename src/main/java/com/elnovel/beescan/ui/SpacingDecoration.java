/*
 * Gives each RecyclerView item equal left and right margins of 4 density-independent pixels,
 * converted with MyApplication.density.
 */
package com.elnovel.beescan.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // For example, density 2.5 gives 10 pixels on each side.
        outRect.right = (int) (4 * MyApplication.density);
        outRect.left = outRect.right;
    }
}
