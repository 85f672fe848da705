/*
 * Feeds a RecyclerView with one thumbnail cell per entry of pages, shows a check icon on entries
 * that selectedPages contains, and sends taps to listener by adapter position. Thumbnails are
 * loaded by PageAdapter2.showThumbnail, which is given this adapter's single-thread executor and
 * handler. The executor is shut down when the adapter leaves its RecyclerView or that view leaves
 * the window. A fresh one replaces it when either is attached again, so binds after reattachment
 * never hand work to a stopped executor.
 */
package app.pages;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.beescan.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.OnItemClickListener;
import model.PageItem;

/**
 * The strip of page thumbnails in a page share sheet: every page of the document, with a check
 * mark on those in the selection. A tap reports the page's position to listener.
 */
public final class PageListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<PageItem> pages = new ArrayList<>();
    public ArrayList<PageItem> selectedPages = new ArrayList<>();
    public OnItemClickListener listener;
    public LayoutInflater inflater;
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the looper of the thread that constructs the adapter.
     */
    public Handler handler = new Handler(Looper.myLooper());
    private final View.OnAttachStateChangeListener windowListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            ensureExecutor();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            executor.shutdown();
        }
    };

    /**
     * A shut-down executor rejects new tasks and cannot be restarted, so a new one is made in its
     * place.
     */
    private void ensureExecutor() {
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        ensureExecutor();
        recyclerView.addOnAttachStateChangeListener(windowListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(windowListener);
        executor.shutdown();
    }

    public PageListAdapter2(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the items, so later changes to the caller's list are not seen; it does not notify the
     * view, so the caller must.
     */
    public void setPageItems(ArrayList<PageItem> items) {
        pages.clear();
        pages.addAll(items);
    }

    public void setSelectedPages(ArrayList<PageItem> selected) {
        // Keeps the caller's list itself, not a copy, so later changes to it show on the next
        // bind.
        selectedPages = selected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_select_page, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        PageItem page = pages.get(position);
        PageAdapter2.showThumbnail(page, (ImageView) holder.itemView.findViewById(R.id.iv), executor, handler);
        ImageView check = holder.itemView.findViewById(R.id.check_iv);
        check.setImageResource(selectedPages.contains(page) ? R.mipmap.icon_chose_sel : R.mipmap.icon_chose);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time so it follows moves; it is NO_POSITION (-1)
                    // if the item was removed before the tap.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }
}
