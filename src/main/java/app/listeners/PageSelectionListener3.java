/*
 * Toggles a tapped page in ShowPageActivity's selection and keeps the running byte total, the
 * adapter highlight, the count label and the format label in step.
 */
package app.listeners;

import android.widget.TextView;

import app.pages.PageListAdapter2;
import model.OnItemClickListener;
import model.PageItem;
import com.elnovel.beescan.ui.ShowPageActivity;

import java.io.File;

public final class PageSelectionListener3 implements OnItemClickListener {
    public final ShowPageActivity activity;
    public final PageListAdapter2 adapter;
    public final TextView countView;

    public PageSelectionListener3(ShowPageActivity activity, PageListAdapter2 adapter, TextView countView) {
        this.activity = activity;
        this.adapter = adapter;
        this.countView = countView;
    }

    @Override
    public final void onItemClick(int position) {
        PageItem item = this.activity.pages.get(position);
        // The size is read from disk on every tap; a missing file gives 0, so toggling it leaves
        // fileSize unchanged.
        long size = (new File(item.path)).length();

        // Adding and then subtracting the same length keeps fileSize equal to the sum of the
        // selected pages, as long as the files do not change between taps.
        if(this.activity.selectedPages.contains(item)) {
            this.activity.selectedPages.remove(item);
            this.activity.fileSize = this.activity.fileSize - size;

        } else {
            this.activity.selectedPages.add(item);
            this.activity.fileSize = this.activity.fileSize + size;
        }

        this.adapter.setSelectedPages(this.activity.selectedPages);
        this.adapter.notifyDataSetChanged();
        this.countView.setText("已选中" + this.activity.selectedPages.size() + "页");
        // The format label is rebuilt last, after the selection and fileSize have both been
        // updated.
        this.activity.formatText.setText(this.activity.buildFormatLabel());
    }
}
