/*
 * Binds each DocumentItem to a ShareItemHolder: type 0 items get the folder icon, others their
 * cover bitmap or the empty-document icon, and the check icon depends on whether selectedItems
 * contains the item. Selection lives in the two public lists, which callers edit before notifying
 * the adapter; the adapter itself only reads them and reports taps.
 */
package app.pages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.beescan.R;

import java.util.ArrayList;

import model.DocumentItem;
import model.OnItemClickListener;

/**
 * The strip of selected folders and documents in the share dialog of the main and folder screens:
 * a cover (or folder icon) per item, with a check mark on those in selectedItems. A tap reports
 * the item's position to onItemClickListener, which toggles it and refreshes the strip.
 */
public final class PageAdapter3 extends RecyclerView.Adapter {
    public ArrayList<DocumentItem> items = new ArrayList<>();
    /**
     * Membership is tested with contains, so it follows DocumentItem's equals.
     */
    public ArrayList<DocumentItem> selectedItems = new ArrayList<>();
    /**
     * While null, taps on items are ignored.
     */
    public OnItemClickListener onItemClickListener;
    public LayoutInflater inflater;

    public PageAdapter3(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareItemHolder(inflater.inflate(R.layout.layout_share_doc, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ShareItemHolder holder = (ShareItemHolder) viewHolder;
        DocumentItem item = items.get(position);
        // Every bind sets the cover, so a recycled holder never keeps the previous item's image.
        if (item.type == 0) {
            holder.coverView.setImageResource(R.mipmap.folder_normal);
        } else if (item.cover != null) {
            holder.coverView.setImageBitmap(item.cover);
        } else {
            holder.coverView.setImageResource(R.mipmap.icon_doc_empty);
        }
        holder.checkIcon.setImageResource(selectedItems.contains(item) ? R.mipmap.icon_chose_sel : R.mipmap.icon_chose);
        // A fresh listener is set on every bind; it reads the position at tap time through
        // getAdapterPosition, so it reports where the item is now rather than where it was bound,
        // and may report -1 for an item being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks the two image views up once per inflated row, so binding does no view searches.
     */
    public static final class ShareItemHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public ImageView checkIcon;

        public ShareItemHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.cover_iv);
            checkIcon = view.findViewById(R.id.chose_iv);
        }
    }
}
