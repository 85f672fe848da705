/*
 * Toggles a tapped page in or out of the edit screen's exportPages list and keeps a running byte
 * total of the chosen pages in originalSize. It then refreshes the adapter selection, the
 * selected-count label and the format label.
 */
package app.listeners;

import android.widget.TextView;

import com.elnovel.beescan.ui.EditDocumentActivity;

import app.pages.PageListAdapter2;
import model.OnItemClickListener;
import model.PageItem;

import java.io.File;

public final class PageSelectionListener2 implements OnItemClickListener {
    public final EditDocumentActivity activity;
    public final PageListAdapter2 adapter;
    public final TextView countText;

    public PageSelectionListener2(EditDocumentActivity editDocumentActivity, PageListAdapter2 pageListAdapter2, TextView textView) {
        this.activity = editDocumentActivity;
        this.adapter = pageListAdapter2;
        this.countText = textView;
    }

    @Override
    public final void onItemClick(int index) {
        PageItem pageItem = this.activity.pages.get(index);
        // The size is read from disk at click time. A missing file gives length 0, so toggling
        // that page leaves the total unchanged.
        long fileSize = new File(pageItem.path).length();
        EditDocumentActivity editDocumentActivity;
        long total;
        // contains and remove rely on PageItem equality. Adding and then removing the same page
        // restores the total, for example 5000 + 1200 - 1200 = 5000.
        if (this.activity.exportPages.contains(pageItem)) {
            this.activity.exportPages.remove(pageItem);
            editDocumentActivity = this.activity;
            total = editDocumentActivity.originalSize - fileSize;
        } else {
            this.activity.exportPages.add(pageItem);
            editDocumentActivity = this.activity;
            total = editDocumentActivity.originalSize + fileSize;
        }
        editDocumentActivity.originalSize = total;
        this.adapter.setSelectedPages(this.activity.exportPages);
        this.adapter.notifyDataSetChanged();
        this.countText.setText(new StringBuilder("已选中").append(this.activity.exportPages.size()).append("页").toString());
        // Runs after originalSize is updated, so the label reflects the new total.
        this.activity.formatText.setText(this.activity.formatLabel());
    }
}
