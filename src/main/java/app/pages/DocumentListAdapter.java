/*
 * Binds a list of DocumentItem entries to rows of the list_move_doc layout and reuses recycled
 * rows through a ViewHolder kept in the row's tag. Items of type 0 are folders: the icon depends
 * on the name and on whether the folder holds anything, and a count line lists folders and
 * documents. Other items are documents: they show the cover bitmap, or an empty-document icon when
 * the page count is zero, plus a page count with a small icon. Callers fill the public items list
 * directly.
 */
package app.pages;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovel.beescan.R;
import com.elnovel.beescan.view.RoundImageView;

import java.util.ArrayList;

import model.DocumentItem;

public final class DocumentListAdapter extends BaseAdapter {
    /**
     * getCount and getItem read this list directly, so changes show only after
     * notifyDataSetChanged.
     */
    public ArrayList<DocumentItem> items = new ArrayList<DocumentItem>();
    public LayoutInflater inflater;
    /**
     * Bounds are set once in the constructor, because setCompoundDrawables draws nothing for a
     * drawable without bounds.
     */
    public Drawable drawableImage;

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position, so it is not stable across list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_move_doc, null);
            holder = new ViewHolder();
            holder.folderIcon = convertView.findViewById(R.id.folder_iv);
            holder.coverImage = convertView.findViewById(R.id.cover_iv);
            ImageView enterIcon = convertView.findViewById(R.id.into_iv);
            holder.nameText = convertView.findViewById(R.id.name_tv);
            holder.countText = convertView.findViewById(R.id.count_tv);
            convertView.setTag(holder);
        } else {
            // Each branch below sets the visibility of both image views and the count text, so no
            // state from a recycled row is left showing.
            holder = (ViewHolder) convertView.getTag();
        }

        DocumentItem item = items.get(position);
        int type = item.type;
        String name = item.name;
        int folderCount = item.folderCount;
        int docCount = item.fileCount;

        if(type == 0) {
            holder.coverImage.setVisibility(View.GONE);
            holder.folderIcon.setVisibility(View.VISIBLE);
            // A folder whose name equals this literal gets the star icon.
            if("收藏".equals(name)) {
                holder.nameText.setText("收藏");
                holder.folderIcon.setImageResource(R.mipmap.folder_star);
            } else {
                holder.nameText.setText(name);
                // The normal folder icon is used when the folder holds at least one folder or
                // document, and the empty one otherwise.
                if(folderCount + docCount > 0) {
                    holder.folderIcon.setImageResource(R.mipmap.folder_normal);
                } else {
                    holder.folderIcon.setImageResource(R.mipmap.folder_empty);
                }
            }

            // With 2 folders and 3 documents the text becomes "2个文件夹和3个文档"; with 0 folders and 3
            // documents it is "3个文档"; with both at zero it stays empty and the line is hidden.
            String sizeStr = "";
            if(folderCount > 0) {
                sizeStr += folderCount + "个文件夹";
                if(docCount > 0) sizeStr += "和" + docCount + "个文档";
            } else if(docCount > 0){
                sizeStr += docCount + "个文档";
            }
            if(folderCount > 0 || docCount > 0) {
                holder.countText.setText(sizeStr);
                Drawable countDrawable = null;
                // Clears the count icon a recycled document row may have set.
                holder.countText.setCompoundDrawables(countDrawable, null, null, null);
                holder.countText.setVisibility(View.VISIBLE);
            } else {
                holder.countText.setVisibility(View.GONE);
            }
        } else {
            holder.nameText.setText(name);
            // A document with pages shows its cover view in place of the folder icon.
            if(docCount > 0) {
                holder.coverImage.setVisibility(View.VISIBLE);
                holder.folderIcon.setVisibility(View.GONE);
                Bitmap coverImage = item.cover;
                // A null cover clears whatever bitmap the recycled view already had.
                if(coverImage != null) {
                    holder.coverImage.setImageBitmap(coverImage);
                } else {
                    // setImageDrawable(null) clears the cover view.
                    holder.coverImage.setImageDrawable(null);
                }
            } else {
                holder.coverImage.setVisibility(View.GONE);
                holder.folderIcon.setVisibility(View.VISIBLE);
                holder.folderIcon.setImageResource(R.mipmap.icon_doc_empty);
            }
            holder.countText.setVisibility(View.VISIBLE);
            // The document count is followed by a space and shown beside drawableImage.
            holder.countText.setText(docCount + " ");
            holder.countText.setCompoundDrawables(drawableImage, null, null, null);
        }
        return convertView;
    }

    /**
     * The inflater and count icon come from the given context and are kept for every row.
     */
    public DocumentListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        Resources resources = context.getResources();
        drawableImage = resources.getDrawable(R.mipmap.icon_doc_amount);
        drawableImage.setBounds(0, 0, drawableImage.getIntrinsicWidth(), drawableImage.getIntrinsicHeight());
    }

    /**
     * Holds the row's views so findViewById runs only when a row is first inflated.
     */
    public final class ViewHolder {
        public ImageView folderIcon;
        public RoundImageView coverImage;
        public TextView nameText;
        public TextView countText;
    }
}
