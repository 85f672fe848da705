/*
 * Passes a tap on a style thumbnail to adapter.clickListener, with the position read from the tag
 * set in StyleAdapter.onBindViewHolder. selectedPosition is not changed here.
 */
package app.pages;

import android.view.View;

public class StyleClickListener implements View.OnClickListener {
    public final StyleAdapter adapter;
    public final StyleAdapter.StyleViewHolder holder;

    public StyleClickListener(StyleAdapter adapter, StyleAdapter.StyleViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.clickListener != null) {
            int pos = (Integer)holder.parentLayout.getTag();
            adapter.clickListener.onItemClick(pos);
        }
    }
}
