/*
 * Handles a click with a position fixed at construction. actionType 0 logs the tap and passes the
 * row position from parentRelative's tag to the document adapter's item click listener. Any other
 * value deletes the page at that position in the document editor: it removes the image file and
 * its ".org_" companion, moves the cover mark, refreshes the pager, counter, size subtitle and
 * cover index, and stamps the document's modified time. When no page is left, it finishes with
 * RESULT_OK.
 */
package app.pages;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.elnovel.beescan.ui.EditDocumentActivity;

import java.io.File;

import db.DbUtils;
import model.PageItem;
import app.export.ShareExporter;

public final class PositionClickListener implements View.OnClickListener {
    public final Object target;
    public final int position;
    public final int actionType;
    /**
     * Holds a DocumentViewHolder for actionType 0 and a Dialog for every other value.
     */
    public final Object dialog;

    public PositionClickListener(Object target, int position, Object dialog, int actionType) {
        this.actionType = actionType;
        this.target = target;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (actionType) {
            case 0: {
                DocumentAdapter adapterLocal = (DocumentAdapter) target;
                DocumentAdapter.DocumentViewHolder holder = (DocumentAdapter.DocumentViewHolder) dialog;
                Log.e("doc click>>>", position + " " + adapterLocal.onItemClickListener);
                if (adapterLocal.onItemClickListener != null) {
                    // The forwarded index is the row tag, while position here is only logged.
                    int tag = (Integer) holder.parentRelative.getTag();
                    adapterLocal.onItemClickListener.onItemClick(tag);
                }
                break;
            }
            default: {
                EditDocumentActivity activityLocal = (EditDocumentActivity) target;
                int pos = position;
                Dialog dialogLocal = (Dialog) dialog;
                PageItem pageItem = activityLocal.pages.get(pos);
                String path = pageItem.path;
                String pageName = pageItem.name;
                File fileSelected = new File(path);
                // fileSize stays 0 when the file is missing, so docSize below is left as it was.
                long fileSize = 0L;
                if (fileSelected.exists()) {
                    fileSize = fileSelected.length();
                    String fileName = fileSelected.getName();
                    fileName = fileName.replace(".jpeg", "");
                    // The companion sits in the page file's folder: "/doc/5_COVER.jpeg" gives "5"
                    // and then "/doc/.org_5".
                    String[] parts = fileName.split("_");
                    fileName = parts[0];
                    String originalName = ".org_" + fileName;
                    File orgSelected = new File(fileSelected.getParent(), originalName);

                    fileSelected.delete();
                    if (orgSelected.exists()) {
                        orgSelected.delete();
                    }
                }
                // Removes the item fetched above, not by index.
                activityLocal.pages.remove(pageItem);
                if (activityLocal.pages.size() > 0) {
                    // When the removed page was the cover, the first remaining page takes the
                    // "_COVER" suffix on disk and in its name and path, but only if its file
                    // exists.
                    if (pageName.endsWith("_COVER")) {
                        PageItem topItem = activityLocal.pages.get(0);
                        String topPath = topItem.path;
                        String topName = topItem.name;
                        File topFile = new File(topPath);
                        if (topFile.exists()) {
                            String newPath = topPath.replace(".jpeg", "_COVER.jpeg");
                            topFile.renameTo(new File(newPath));
                            topItem.name = topName + "_COVER";
                            topItem.path = newPath;
                        }
                    }
                    // Refills the pager adapter's own list in place before notifying it.
                    activityLocal.pageAdapter.pages.clear();
                    activityLocal.pageAdapter.pages.addAll(activityLocal.pages);
                    activityLocal.pageAdapter.notifyDataSetChanged();
                    activityLocal.pageCount = activityLocal.pages.size();
                    // Deleting the last page moves the counter back onto the new last page.
                    if (activityLocal.currentPage >= activityLocal.pageCount) {
                        activityLocal.currentPage = activityLocal.pageCount - 1;
                    }
                    activityLocal.pageText.setText((activityLocal.currentPage + 1) + "/" + activityLocal.pageCount);
                    // Subtracts the removed file's bytes; the subtitle then reads, for example,
                    // "4P • " plus the formatted size.
                    activityLocal.docSize -= fileSize;
                    String sizeStr = ShareExporter.formatSize(activityLocal.docSize);
                    activityLocal.toolbar.setSubtitle(activityLocal.pageCount + "P • " + sizeStr);
                    if (activityLocal.pageCount <= 0) {
                        activityLocal.updateShareButtons(true);
                    } else {
                        activityLocal.updateShareButtons(false);
                    }
                    // Keeps coverIndex on the same page: with the cover at 3, removing page 1
                    // gives 2, and removing page 3 resets it to 0.
                    if (pos == activityLocal.coverIndex) {
                        activityLocal.coverIndex = 0;
                    } else if (pos < activityLocal.coverIndex) {
                        activityLocal.coverIndex--;
                    }
                    activityLocal.dataChanged = true;
                    // Stamps the document folder's modified time with the current time.
                    DbUtils.updateModifiedTime(activityLocal.db, System.currentTimeMillis(), activityLocal.docPath);
                    dialogLocal.dismiss();
                } else {
                    dialogLocal.dismiss();
                    // With the last page gone, finishes with RESULT_OK.
                    activityLocal.setResult(Activity.RESULT_OK);
                    activityLocal.finish();
                }
                break;
            }
        }
    }
}
