/*
 * Lists the page-size names from a string array resource as single-choice rows. The row at
 * selectedIndex is drawn in the accent colour with its check icon shown, and every other row in
 * the normal text colour with no icon.
 */
package app.pages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovel.beescan.R;

public final class PageSizeAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public String[] items;

    /**
     * Read only in getView, so a new value shows once the list redraws.
     */
    public int selectedIndex = 0;

    public int getCount() {
        return this.items.length;
    }

    public Object getItem(int i) {
        return this.items[i];
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        PageSizeAdapter.PageSizeViewHolder vh;
        // New rows keep their title and check views in a holder in the row's tag; recycled rows
        // reuse it.
        if (convertView == null) {
            vh = new PageSizeAdapter.PageSizeViewHolder();
            view = this.inflater.inflate(R.layout.layout_process_item, null);
            vh.titleView = view.findViewById(R.id.title_tv);
            vh.checkView = view.findViewById(R.id.chose_iv);
            view.setTag(vh);
        } else {
            vh = (PageSizeAdapter.PageSizeViewHolder) convertView.getTag();
            view = convertView;
        }
        String title = this.items[position];
        vh.titleView.setText(title);
        // Both branches set the colour and the icon, because a recycled row keeps whatever its
        // previous position left.
        if(selectedIndex == position){
            vh.titleView.setTextColor(context.getResources().getColor(R.color.teal_200));
            vh.checkView.setVisibility(View.VISIBLE);
        }else {
            vh.titleView.setTextColor(context.getResources().getColor(R.color.text_color));
            vh.checkView.setVisibility(View.GONE);
        }
        return view;
    }

    public PageSizeAdapter(Context context) {
        this.context = context;
        this.items = context.getResources().getStringArray(R.array.page_size_array);
        this.inflater = LayoutInflater.from(context);
    }

    public final class PageSizeViewHolder {
        public ImageView checkView;
        public TextView titleView;
    }
}
