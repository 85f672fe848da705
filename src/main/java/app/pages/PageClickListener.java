/*
 * Forwards a tap on a page card to adapter.clickListener, with the position read from the tag that
 * PageAdapter.onBindViewHolder sets on each bind; nothing happens while no listener is set.
 */
package app.pages;

import android.view.View;

public final class PageClickListener
  implements View.OnClickListener {
  public final PageAdapter adapter;
  public final PageAdapter.PageViewHolder holder;
  
  public PageClickListener(PageAdapter adapter, PageAdapter.PageViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }
  
  @Override
  public void onClick(View v) {
    if (adapter.clickListener != null) {
      int position = (Integer)holder.parentLayout.getTag();
      adapter.clickListener.onItemClick(position);
    }
  }
}
