/*
 * Lists image-style previews, one bitmap per row. Each row is captioned with one of six style
 * names chosen by its position and framed as selected or not from selectedPosition. The caller
 * must fill bitmaps in the same order as the style names. onBindViewHolder binds the caption, image and frame,
 * and sets a StyleClickListener that reports the tapped position.
 */
package app.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.beescan.R;

import java.util.ArrayList;

import model.OnItemClickListener;

public class StyleAdapter
        extends RecyclerView.Adapter {
    public ArrayList<Bitmap> bitmaps;
    public Context context;
    /**
     * Defaults to the first style, so row 0 is framed as selected until a caller changes it.
     */
    public int selectedPosition = 0;
    public OnItemClickListener clickListener;

    public StyleAdapter(Context context) {
        this.context = context;
        bitmaps = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_img_style_list, null);
        return new StyleViewHolder(view);
    }

    /**
     * Captions follow the row position, not the bitmap: rows 0 to 5 get img_style_1 to
     * img_style_6, and row 6 or beyond leaves the caption unchanged.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StyleViewHolder holder = (StyleViewHolder) viewHolder;
        Bitmap bitmap = bitmaps.get(position);
        switch (position) {
            case 0:
                holder.styleName.setText(context.getResources().getString(R.string.img_style_1));
                break;
            case 1:
                holder.styleName.setText(context.getResources().getString(R.string.img_style_2));
                break;
            case 2:
                holder.styleName.setText(context.getResources().getString(R.string.img_style_3));
                break;
            case 3:
                holder.styleName.setText(context.getResources().getString(R.string.img_style_4));
                break;
            case 4:
                holder.styleName.setText(context.getResources().getString(R.string.img_style_5));
                break;
            case 5:
                holder.styleName.setText(context.getResources().getString(R.string.img_style_6));
                break;
            default:
                break;
        }

        holder.styleImage.setImageBitmap(bitmap);
        // Only the row equal to selectedPosition gets the selected frame, so moving the selection
        // needs both the old and the new rows bound again.
        if (position == selectedPosition) {
            holder.parentLayout.setBackground(context.getResources()
                    .getDrawable(R.drawable.img_select_bg));
        } else {
            holder.parentLayout.setBackground(context.getResources()
                    .getDrawable(R.drawable.img_select_bg_unsel));
        }
        // The tag is refreshed on each bind because StyleClickListener reads the position from it.
        holder.parentLayout.setTag(position);
        holder.parentLayout.setOnClickListener(new StyleClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    public final class StyleViewHolder
            extends RecyclerView.ViewHolder {
        public ImageView styleImage;
        public TextView styleName;
        public LinearLayout parentLayout;

        public StyleViewHolder(View view) {
            super(view);
            parentLayout = view.findViewById(R.id.parent);
            styleImage = view.findViewById(R.id.iv);
            styleName = view.findViewById(R.id.tv);
        }
    }
}
