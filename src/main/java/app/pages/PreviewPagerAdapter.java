/*
 * Pages through captured pages in a zoomable full-screen preview. instantiateItem inflates a fresh
 * view for each page and destroyItem removes it. Signed pages show their signed bitmap. Other
 * pages go to FilterImageTask when a filter style is set, or otherwise show the filtered bitmap or
 * the cached thumbnail, or go to LoadImageTask. Both tasks run on one background thread and are
 * given the adapter, the page and the view. The filter style is read from shared preferences once,
 * at construction.
 */
package app.pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnovel.beescan.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import androidx.viewpager.widget.PagerAdapter;
import model.CapturedPage;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PreviewPagerAdapter extends PagerAdapter {
    public Context context;
    public ArrayList<CapturedPage> pages;
    public ExecutorService executor;
    public SharedPreferences prefs;

    /**
     * Zero shows pages as stored; any positive style sends unsigned pages to FilterImageTask.
     */
    public int filterStyle = 0;
    /**
     * The only position that shows the cover badge; 0 until a caller changes it.
     */
    public int coverPosition = 0;

    /**
     * Bound to the Looper of the thread that builds the adapter.
     */
    public Handler uiHandler = new Handler(Looper.myLooper());

    public PreviewPagerAdapter(Context context) {
        this.context = context;
        pages = new ArrayList<>();
        prefs = context.getSharedPreferences("beescan_sp", Context.MODE_PRIVATE);
        int styleIndex = prefs.getInt("setting_filter_style", 0);
        // style 6 falls back to the saved default style
        filterStyle = styleIndex == 6 ? prefs.getInt("default_filter_style", 0) : styleIndex;
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void finishUpdate(ViewGroup container) {

    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // A new view is inflated for every position; pager pages are not recycled.
        final View pageView = LayoutInflater.from(this.context).inflate(R.layout.layout_picture_list, null);
        ImageViewTouch imageView = pageView.findViewById(R.id.iv);
        ImageView coverImage = pageView.findViewById(R.id.cover_iv);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        final CapturedPage page = this.pages.get(position);
        final boolean filtered = page.filtered;
        final boolean signed = page.signed;
        // The badge follows coverPosition, not the page's own cover flag.
        coverImage.setVisibility(position == this.coverPosition ? View.VISIBLE : View.GONE);
        // signed pages always show signedBitmap, whatever the filter style or filtered flag.
        if (!signed) {
            if (filterStyle > 0) {
                executor.execute(new FilterImageTask(this, filtered, page, imageView));
            } else if (filtered) {
                imageView.setImageBitmap(page.filteredBitmap);
            } else if (page.thumbnail != null) {
                imageView.setImageBitmap(page.thumbnail);
            } else {
                executor.execute(new LoadImageTask(this, page, imageView));
            }
        } else {
            imageView.setImageBitmap(page.signedBitmap);
        }
        // The pager expects the view added to the container, and the returned view is the key that
        // isViewFromObject compares.
        container.addView(pageView);
        return pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    /**
     * Every page is drawn again on notifyDataSetChanged, so a rotated, edited or removed page
     * shows at once.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on each data change.
        return POSITION_NONE;
    }

    /**
     * Copies the references into the adapter's own list, so later changes to the caller's list do
     * not show. Nothing is notified here, so the caller must call notifyDataSetChanged.
     */
    public void setPictures(ArrayList<CapturedPage> pictures) {
        this.pages.clear();
        this.pages.addAll(pictures);
    }
}
