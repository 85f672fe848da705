/*
 * Toggles a page in or out of the share selection on the page-select screen. It keeps a running
 * byte total of the selected files, then refreshes the adapter, the selected-page count text and
 * the format label.
 */
package app.listeners;

import android.widget.TextView;

import app.pages.PageListAdapter2;

import com.elnovel.beescan.ui.SelectDocPageActivity;

import java.io.File;

import model.OnItemClickListener;
import model.PageItem;

public final class PageSelectionListener implements OnItemClickListener {

    public final SelectDocPageActivity activity;
    public final PageListAdapter2 adapter;
    public final TextView countView;

    public PageSelectionListener(SelectDocPageActivity activity, PageListAdapter2 adapter, TextView countView) {
        this.activity = activity;
        this.adapter = adapter;
        this.countView = countView;
    }

    @Override
    public void onItemClick(int position) {
        PageItem item = activity.allPages.get(position);
        // File.length() returns 0 for a missing file, so such a page changes the total by nothing.
        long length = new File(item.path).length();
        // Toggling keeps totalSize in step with the selection, e.g. adding pages of 200 and 300
        // bytes gives 500; removing the first brings it back to 300.
        if (activity.sharePages.contains(item)) {
            activity.sharePages.remove(item);
            activity.totalSize -= length;
        } else {
            activity.sharePages.add(item);
            activity.totalSize += length;
        }
        adapter.setSelectedPages(activity.sharePages);
        adapter.notifyDataSetChanged();
        countView.setText("已选中" + activity.sharePages.size() + "页");
        activity.formatText.setText(activity.getFormatLabel());
    }
}
