/*
 * A Runnable that filters SearchActivity's folder and document lists by a case-insensitive
 * substring of the query. Tab 0 searches folders and then documents, tab 1 folders only, and any
 * other tab documents only. The folder named 收藏 is never matched. The result replaces allItems,
 * and message 1 then goes to the activity's handler.
 */
package app.listeners;

import model.DocumentItem;
import com.elnovel.beescan.ui.SearchActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class SearchFilterTask implements Runnable {
    public final SearchActivity activity;
    public final String query;

    public SearchFilterTask(SearchActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    public final void run() {
        ArrayList filtered = new ArrayList();
        // In tab 0 folders come before documents in the results, each group in its source order.
        if(this.activity.tabIndex == 0) {
            Iterator iterator = this.activity.folderItems.iterator();

            String name;
            while(iterator.hasNext()) {
                DocumentItem item = (DocumentItem)iterator.next();
                name = item.name;

                // Matching lowercases both sides, so "Rep" matches "Report"; an empty query
                // matches every name except 收藏.
                if(!"收藏".equals(name) &&  name.toLowerCase().contains(this.query.toLowerCase())) {
                    filtered.add(item);
                }
            }

            iterator = this.activity.docItems.iterator();

            while(iterator.hasNext()) {
                DocumentItem item = (DocumentItem)iterator.next();
                name = item.name;

                if(name.toLowerCase().contains(this.query.toLowerCase())) {
                    filtered.add(item);
                }
            }
        } else if(this.activity.tabIndex == 1) {
            Iterator<DocumentItem> folderIterator = this.activity.folderItems.iterator();

            while(folderIterator.hasNext()) {
                DocumentItem item = folderIterator.next();
                String folderName = item.name;

                // The folder tab narrows the combined tab, so "收藏" is left out here too.
                if(!"收藏".equals(folderName) && folderName.toLowerCase().contains(this.query.toLowerCase())) {
                    filtered.add(item);
                }
            }
        } else {
            Iterator<DocumentItem> docIterator = this.activity.docItems.iterator();

            while(docIterator.hasNext()) {
                DocumentItem item = docIterator.next();
                String docName = item.name;

                if(docName.toLowerCase().contains(this.query.toLowerCase())) {
                    filtered.add(item);
                }
            }
        }

        // allItems is cleared and refilled in place, so anything already holding this list sees
        // the new results.
        this.activity.allItems.clear();
        this.activity.allItems.addAll(filtered);
        // The message is sent only after allItems is filled, so the handler always finds the
        // finished list.
        this.activity.handler.sendEmptyMessage(1);
    }
}
