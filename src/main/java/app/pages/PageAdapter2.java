package app.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elnovel.beescan.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.PageItem;

/**
 * Grid of a document's pages on the page selection screen. Each cell shows the page thumbnail,
 * decoded once on a background thread and kept on the PageItem, and a check mark while the page
 * is in the selection.
 */
public final class PageAdapter2 extends BaseAdapter {
    public ArrayList<PageItem> items = new ArrayList<>();
    public ArrayList<PageItem> selectedItems = new ArrayList<>();
    public LayoutInflater inflater;
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public Handler handler = new Handler(Looper.myLooper());

    public PageAdapter2(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setPageItems(ArrayList<PageItem> pages) {
        items.clear();
        items.addAll(pages);
    }

    public void setSelected(ArrayList<PageItem> selected) {
        selectedItems = selected;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_select_page, parent, false);
        }
        PageItem page = items.get(position);
        showThumbnail(page, (ImageView) convertView.findViewById(R.id.iv), executor, handler);
        ImageView check = convertView.findViewById(R.id.check_iv);
        check.setImageResource(selectedItems.contains(page) ? R.mipmap.icon_chose_sel : R.mipmap.icon_chose);
        return convertView;
    }

    /**
     * Shows the page's thumbnail, decoding it at a quarter of the width and height when the page
     * has none yet. A view rebound to another page meanwhile keeps that page's image.
     */
    static void showThumbnail(final PageItem page, final ImageView view, ExecutorService executor, final Handler handler) {
        view.setTag(page);
        view.setImageBitmap(page.thumbnail);
        if (page.thumbnail != null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                final Bitmap bitmap = BitmapFactory.decodeFile(page.path, options);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        page.thumbnail = bitmap;
                        if (view.getTag() == page) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
