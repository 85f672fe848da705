/*
 * Reports a long press on a pager image to the adapter's callback, if set, using the page position
 * stored in the image's tag, and consumes the event.
 */
package app.pages;

import android.view.View;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public final class TouchLongClickListener implements View.OnLongClickListener {
    public final PagePagerAdapter adapter;
    public final ImageViewTouch touchView;

    public TouchLongClickListener(PagePagerAdapter adapter, ImageViewTouch touchView) {
        this.adapter = adapter;
        this.touchView = touchView;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (adapter.callback != null) {
            int tag = (Integer) touchView.getTag();
            adapter.callback.onItemClick(tag);
        }
        return true;
    }
}
