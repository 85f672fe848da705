/*
 * Supplies the rows of a drag-sortable grid of saved page items, marking an item whose name ends
 * in "_COVER" as the cover. A row shows the item's cached bitmap. If there is none, the row is
 * cleared and the image is decoded from the item's path on one background thread, at a
 * power-of-two subsample near the row height. The result is posted through a handler, which also
 * stores it on the item. setHiddenPosition blanks the dragged row and moveItem shifts items, then
 * tells the order listener.
 */
package app.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.MyApplication;

import app.scan.overlay.DragSortListener;
import model.OnItemEditListener;
import model.OnOrderChangedListener;
import model.PageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PageReorderAdapter extends BaseAdapter implements DragSortListener {
    public ExecutorService executor;
    public Handler handler;
    public ArrayList<PageItem> pages;
    public LayoutInflater inflater;
    public float itemHeight;
    public int hiddenPosition = -1;
    public OnOrderChangedListener listener;
    public OnItemEditListener clickListener;

    public PageReorderAdapter(Context context) {
        // new Handler() binds to the current thread's Looper, so the adapter must be built on a
        // thread that has one, such as the main thread.
        this.handler = new Handler();
        this.pages = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.executor = Executors.newSingleThreadExecutor();
        // Same row-height formula as the captured-page list, so both grids size rows alike.
        this.itemHeight = (MyApplication.screenWidth - 72 * MyApplication.density) / 2 * 1.414f;
    }

    @Override
    public void moveItem(int from, int to) {
        // Shifts the item by swapping neighbours one step at a time; from 3 to 0 on [A, B, C, D]
        // gives [D, A, B, C].
        PageItem page = this.pages.get(from);
        int i;
        if (from < to) {
            for(i = from; i < to; ++i) {
                Collections.swap(this.pages, i, i + 1);
            }
        } else if (from > to) {
            for(i = from; i > to; --i) {
                Collections.swap(this.pages, i, i - 1);
            }
        }

        this.pages.set(to, page);
        if (this.listener != null) {
            listener.onOrderChanged();
        }
    }

    @Override
    public void setHiddenPosition(int position) {
        // Redraws every row so the dragged position turns invisible; -1 shows all rows.
        this.hiddenPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return this.pages.get(position);
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item when it moves.
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parentView) {
        final ReorderViewHolder holder;
        if(convertView == null) {
            // New rows get the fixed image height once, and their child views go into a holder in
            // the row's tag.
            convertView = this.inflater.inflate(R.layout.layout_reorder_page, null);
            holder = new ReorderViewHolder();
            holder.pageImage = convertView.findViewById(R.id.iv);
            holder.indexText = convertView.findViewById(R.id.index_tv);
            holder.selectIcon = convertView.findViewById(R.id.index_iv);
            holder.coverImage = convertView.findViewById(R.id.cover_iv);
            ViewGroup.LayoutParams lp = holder.pageImage.getLayoutParams();
            lp.height = (int) this.itemHeight;
            holder.pageImage.setLayoutParams(lp);
            convertView.setTag(holder);
        } else {
            holder = (PageReorderAdapter.ReorderViewHolder)convertView.getTag();
        }

        // A hidden row is not rebound and keeps its old content, but its click listener below is
        // still refreshed.
        if(position == this.hiddenPosition) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            final PageItem item = this.pages.get(position);
            final String path = item.path;
            String name = item.name;
            holder.indexText.setText("" + (position + 1));
            // The cover is recognised only by this suffix on the item name.
            if (name.endsWith("_COVER")) {
                holder.coverImage.setVisibility(View.VISIBLE);
            } else {
                holder.coverImage.setVisibility(View.GONE);
            }

            final Bitmap bitmap = item.bitmap;
            // Tagging the image with the path lets the posted result check that the row still
            // shows this item.
            holder.pageImage.setTag(path);
            if (bitmap != null) {
                holder.pageImage.setImageBitmap(bitmap);
            } else {
                // Clearing the image stops a recycled row from showing the previous item while the
                // decode runs.
                holder.pageImage.setImageDrawable(null);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The scan is subsampled by powers of two down to about the row height.
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, opts);
                        int sample = 1;
                        // Doubles the sample while half the scaled height still reaches the row
                        // height; for a 4000 px tall scan and a 610 px row, 2000 and 1000 pass and
                        // 500 fails, so the sample is 4. A row height of zero or less leaves the
                        // sample at 1.
                        while (itemHeight > 0 && opts.outHeight / (sample * 2) >= itemHeight) {
                            sample *= 2;
                        }
                        opts.inSampleSize = sample;
                        opts.inJustDecodeBounds = false;
                        final Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A row recycled before the decode finishes now shows another
                                // page, so only a row still tagged with this path is updated.
                                if (path.equals(holder.pageImage.getTag())) {
                                    holder.pageImage.setImageBitmap(bitmap);
                                }
                                // Cached on the item even if the row has moved on, so later binds
                                // skip the decode.
                                item.bitmap = bitmap;
                            }
                        });
                    }
                });
            }
        }

        // Read when tapped, so a recycled row reports the position it currently shows.
        holder.selectIcon.setTag(position);
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer)holder.selectIcon.getTag();
                if (clickListener != null) {
                    clickListener.onItemEdit(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Child views of one row, kept in the row's tag.
     */
    public final class ReorderViewHolder {
        public ImageView coverImage;
        public ImageView pageImage;
        public ImageView selectIcon;
        public TextView indexText;
    }
}
