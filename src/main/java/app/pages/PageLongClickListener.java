/*
 * Forwards a long press on a page card to adapter.longClickListener, using the position tag set by
 * PageAdapter.onBindViewHolder. It returns true even with no listener, so the long press is always consumed.
 */
package app.pages;

import android.view.View;

public class PageLongClickListener
        implements View.OnLongClickListener {

    public final PageAdapter adapter;
    public final PageAdapter.PageViewHolder holder;

    public PageLongClickListener(PageAdapter adapter, PageAdapter.PageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;

    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.longClickListener != null) {
            int position = (Integer) holder.parentLayout.getTag();
            adapter.longClickListener.onItemClick(position);
        }
        return true;
    }

}
