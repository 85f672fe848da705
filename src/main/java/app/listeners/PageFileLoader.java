/*
 * Background task that scans the reorder screen's page folder for JPEG files and builds a PageItem
 * for each one. It sums the file sizes into fileSize, sorts the items with the activity's
 * comparator and replaces the activity's pages list. It always ends by sending message 0 to the
 * activity's handler, even when the path is empty, missing or unreadable.
 */
package app.listeners;

import android.text.TextUtils;

import com.elnovel.beescan.ui.ReorderActivity;

import model.PageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import app.export.JpegFilter;

public final class PageFileLoader implements Runnable {
    public final ReorderActivity activity;

    public PageFileLoader(ReorderActivity reorderActivity) {
        this.activity = reorderActivity;
    }

    @Override
    public final void run() {
        if (!TextUtils.isEmpty(this.activity.path)) {
            File file = new File(this.activity.path);
            if (file.exists()) {
                File[] files = file.listFiles(new JpegFilter());
                // listFiles returns null on an I/O error or when the path is not a directory; in
                // that case pages and fileSize are left untouched.
                if (files != null) {
                    ArrayList arrayList = new ArrayList();
                    this.activity.fileSize = 0L;
                    for (File pageFile : files) {
                        String path = pageFile.getPath();
                        // For example, page_3.jpeg gives the name page_3 and index 3. A name
                        // without an underscore, or with a non-numeric second part, keeps index 0.
                        String name = pageFile.getName().replace(".jpeg", "");
                        String[] split = name.split("_");
                        int index = 0;
                        if (split.length > 1) {
                            try {
                                index = Integer.parseInt(split[1]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        PageItem pageItem = new PageItem();
                        pageItem.path = path;
                        pageItem.index = index;
                        pageItem.name = name;
                        arrayList.add(pageItem);
                        this.activity.fileSize += pageFile.length();
                    }
                    Collections.sort(arrayList, this.activity.comparator);
                    // After sorting, indices are renumbered from 1 by list position, replacing the
                    // parsed values.
                    for (PageItem pageItem2 : (ArrayList<PageItem>) arrayList) {
                        pageItem2.index = arrayList.indexOf(pageItem2) + 1;
                    }
                    this.activity.pages.clear();
                    this.activity.pages.addAll((ArrayList) arrayList.clone());
                }
            }
        }
        this.activity.handler.sendEmptyMessage(0);
    }
}
