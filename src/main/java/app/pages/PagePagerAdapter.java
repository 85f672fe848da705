/*
 * Shows one zoomable page image per PageItem in a ViewPager, inflating a new view for each page
 * and showing a cover badge when the page name ends with "_COVER". A page that has no bitmap is
 * handed to a PageLoadTask on a single background thread, and a page that has one is shown at
 * once. Each image keeps its position as a tag, so TouchLongClickListener can report a long press
 * to callback.
 */
package app.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnovel.beescan.R;

import androidx.viewpager.widget.PagerAdapter;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.ItemClickListener;
import model.PageItem;

public final class PagePagerAdapter extends PagerAdapter {
    public ArrayList<PageItem> pages;
    public LayoutInflater inflater;
    public ItemClickListener callback;
    public ExecutorService executor;
    public Handler handler;

    public PagePagerAdapter(Context context) {
        // Handler() binds to the Looper of the constructing thread, so the adapter must be built
        // on a thread that has one.
        this.handler = new Handler();
        this.inflater = LayoutInflater.from(context);
        this.pages = new ArrayList<PageItem>();
        // A single-thread executor runs page loads one at a time in submission order.
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Clears and refills the adapter's own list, so later changes to the caller's list stay hidden
     * until setPages is called again.
     */
    public final void setPages(ArrayList<PageItem> pages) {
        this.pages.clear();
        this.pages.addAll(pages);
    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own root view, as returned from instantiateItem.
        return view == object;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the root view returned by instantiateItem, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public final View instantiateItem(ViewGroup container, int position) {
        // The view is inflated without a parent and attached below by addView.
        View view = inflater.inflate(R.layout.layout_show_page_list, null);
        ImageViewTouch touchView = view.findViewById(R.id.iv);
        touchView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        ImageView coverIcon = view.findViewById(R.id.cover_iv);
        PageItem page = pages.get(position);
        Bitmap bitmap = page.bitmap;
        String name = page.name;
        coverIcon.setVisibility(name.endsWith("_COVER") ? View.VISIBLE : View.GONE);
        if (bitmap == null) {
            // Loads the page image in the background when it is not cached yet.
            executor.execute(new PageLoadTask(this, page, touchView));
        } else {
            touchView.setImageBitmap(bitmap);
        }
        // TouchLongClickListener reads this position back from the tag.
        touchView.setTag(position);
        touchView.setOnLongClickListener(new TouchLongClickListener(this, touchView));
        container.addView(view);
        return view;
    }

    /**
     * Every page view is rebuilt on notifyDataSetChanged, so a rotated, signed, re-covered or
     * deleted page shows at once.
     */
    @Override
    public final int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Neither update hook does any work.
     */
    @Override
    public final void finishUpdate(ViewGroup container) {
    }

    @Override
    public final void startUpdate(ViewGroup container) {
    }
}
