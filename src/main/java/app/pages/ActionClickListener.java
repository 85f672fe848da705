/*
 * Routes one click to one of four actions chosen by actionType, and casts target and argument to
 * the types that action needs. Case 0 passes a document row tap to the adapter's item click
 * listener. Case 1 removes the current page on the crop screen and fixes the cover index and page
 * counter. Case 2 commits the format choices pending in the main screen's dialog. Any other value
 * deletes the shown page's image file and its ".org_" companion, moves the cover mark and
 * refreshes the viewer; cases 1 and 3 finish the screen when no page is left.
 */
package app.pages;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.elnovel.beescan.ui.CropMilPictureActivity;
import com.elnovel.beescan.ui.MainActivity;
import com.elnovel.beescan.ui.ShowPageActivity;

import java.io.File;

import db.DbUtils;
import model.PageItem;

/**
 * The three fields are fixed at construction, and the runtime types of target and argument must
 * fit actionType, or the casts in onClick throw ClassCastException.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Object target;
    public final Object argument;
    public final int actionType;

    public ActionClickListener(int actionType, Object target, Object argument) {
        this.actionType = actionType;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View v) {
        switch (actionType) {
            case 0: {
                DocumentAdapter adapterLocal = (DocumentAdapter) target;
                DocumentAdapter.DocumentViewHolder holder = (DocumentAdapter.DocumentViewHolder) argument;
                if (adapterLocal.onItemClickListener != null) {
                    // The row position is read from the Integer tag on parentLayout, not from the
                    // adapter.
                    int tag = (Integer) holder.parentLayout.getTag();
                    adapterLocal.onItemClickListener.onItemClick(tag);
                }
                break;
            }
            case 1: {
                CropMilPictureActivity activityRef = (CropMilPictureActivity) target;
                Dialog dialog = (Dialog) argument;
                activityRef.pages.remove(activityRef.currentPage);
                if (activityRef.pages.size() <= 0) {
                    dialog.dismiss();
                    activityRef.setResult(30003);
                    activityRef.finish();
                } else {
                    // Keeps coverIndex on the same page after a removal: with the cover at 3,
                    // removing page 1 gives 2, while removing page 3 itself resets the cover to 0.
                    if (activityRef.currentPage == activityRef.coverIndex) {
                        activityRef.coverIndex = 0;
                    }
                    if (activityRef.currentPage < activityRef.coverIndex) {
                        activityRef.coverIndex--;
                    }
                    // The adapter gets the new cover position and list before
                    // notifyDataSetChanged, so the redraw uses both.
                    activityRef.adapter.coverPosition = activityRef.coverIndex;
                    activityRef.adapter.setPictures(activityRef.pages);
                    activityRef.adapter.notifyDataSetChanged();
                    dialog.dismiss();
                    // pageCount is still the old count here: removing index 4 of 5 pages moves
                    // currentPage to 3, and the counter then reads "4/4".
                    if (activityRef.currentPage == activityRef.pageCount - 1) {
                        --activityRef.currentPage;
                    }
                    --activityRef.pageCount;
                    activityRef.pageText.setText((activityRef.currentPage + 1) + "/" + activityRef.pageCount);
                }
                break;
            }
            case 2: {
                MainActivity activityRef = (MainActivity) target;
                Dialog dialog = (Dialog) argument;
                // Copies the pending dialog choices into the committed settings.
                activityRef.fileType = activityRef.fileTypeIdx;
                activityRef.paperSize = activityRef.paperIdx;
                activityRef.imageSize = activityRef.pendingImageSize;

                // paperSize is persisted as "share_page_size" only when "setting_share_page_size"
                // holds 6 (default 1), and commit() writes it before continuing.
                int settingSharePageSize = activityRef.prefs.getInt("setting_share_page_size", 1);
                if (settingSharePageSize == 6) {
                    activityRef.prefs.edit().putInt("share_page_size", activityRef.paperSize).commit();
                }

                if (activityRef.formatTv != null) {
                    activityRef.formatTv.setText(activityRef.formatLabel());
                }
                // Saving is allowed only for a non-zero fileType when the share holds no folder.
                if (activityRef.fileType != 0 && !activityRef.shareHasFolder) {
                    activityRef.saveBtn.setEnabled(true);
                } else {
                    activityRef.saveBtn.setEnabled(false);
                }
                dialog.dismiss();
                break;
            }
            default: {
                ShowPageActivity activityRef = (ShowPageActivity) target;
                Dialog dialog = (Dialog) argument;
                // The companion name comes from the text before the first "_": "3_COVER.jpeg"
                // becomes "3_COVER", then "3", then ".org_3" inside parentPath.
                String pagePath = activityRef.pages.get(activityRef.currentIndex).path;
                File pageFile = new File(pagePath);
                String pageName = pageFile.getName();
                pageName = pageName.replace(".jpeg", "");
                String[] parts = pageName.split("_");
                String orgIndex = parts[0];
                File orgFile = new File(activityRef.parentPath, ".org_" + orgIndex);
                Log.e("delete org", orgFile.getPath() + " ");

                // Both files are removed from disk before the page leaves the list; the results of
                // delete() are not read.
                if (pageFile.exists()) {
                    pageFile.delete();
                }
                if (orgFile.exists()) {
                    orgFile.delete();
                }

                DbUtils.updateModifiedTime(activityRef.database, System.currentTimeMillis(), activityRef.parentPath);
                activityRef.pages.remove(activityRef.currentIndex);
                if (activityRef.pages.size() > 0) {
                    // pageName has ".jpeg" stripped, so this spots a removed cover page; the first
                    // remaining page then takes the mark, "/d/1.jpeg" becoming "/d/1_COVER.jpeg".
                    if (pageName.endsWith("_COVER")) {
                        if (activityRef.pages.size() > 0) {
                            PageItem topItem = activityRef.pages.get(0);
                            String topPath = topItem.path;
                            String topName = topItem.name;
                            File file = new File(topPath);
                            // The item's name and path change only when its file exists on disk.
                            if (file.exists()) {
                                String newName = topPath.replace(".jpeg", "_COVER.jpeg");
                                file.renameTo(new File(newName));
                                topItem.name = topName + "_COVER";
                                topItem.path = newName;
                            }
                        }
                    }
                    activityRef.pageCount = activityRef.pages.size();
                    // Deleting the last page moves the viewer back onto the new last page.
                    if (activityRef.currentIndex >= activityRef.pageCount) {
                        activityRef.currentIndex = activityRef.pageCount - 1;
                    }
                    activityRef.pageIndexText.setText((activityRef.currentIndex + 1) + "/" + activityRef.pageCount);
                    // setPages copies the list into the adapter, and notifyDataSetChanged rebuilds
                    // every page because the adapter returns POSITION_NONE.
                    activityRef.pageAdapter.setPages(activityRef.pages);
                    activityRef.pageAdapter.notifyDataSetChanged();
                    // Records that pages changed.
                    activityRef.pagesModified = true;
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    // With no page left, the screen finishes with result code 30006.
                    activityRef.setResult(30006);
                    activityRef.finish();
                }
                break;
            }
        }
    }
}
