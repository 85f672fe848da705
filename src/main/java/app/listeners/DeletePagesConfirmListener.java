/*
 * Deletes the pages selected in a document and keeps the page list consistent after the user
 * confirms. For each page it removes the page image and its ".org_" original. If the cover was
 * among them, the first remaining page is renamed to become the new cover. It also stamps the
 * document's modified time. If no pages remain, the screen finishes with result 30006.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.View;

import db.DbUtils;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.SelectDocPageActivity;

import java.io.File;

import model.PageItem;

/** 删除页面确认监听器 */
public final class DeletePagesConfirmListener implements DialogInterface.OnClickListener {

    public final SelectDocPageActivity activity;

    public DeletePagesConfirmListener(SelectDocPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean hasCover = false;
        for (PageItem item : activity.selectedPages) {
            String path = item.path;
            String name = item.name;
            File page = new File(path);
            // The original's name is ".org_" plus the part of the page name before the first
            // underscore, e.g. "abc_2_COVER" maps to ".org_abc".
            String[] split = name.split("_");
            File pageOrg = new File(page.getParent(), ".org_" + split[0]);
            if (page.exists()) {
                page.delete();
            }
            if (pageOrg.exists()) {
                pageOrg.delete();
            }
            // Records whether a cover page was deleted, so one of the remaining pages can take
            // over the cover role.
            if (name.endsWith("_COVER")) {
                hasCover = true;
            }
        }

        // The modified time is stamped even if some file deletes failed, since their results are
        // not checked.
        DbUtils.updateModifiedTime(activity.database, System.currentTimeMillis(), activity.docPath);
        activity.modified = true;

        // Removal uses PageItem equality, which is the same rule the selection list was built
        // with.
        activity.allPages.removeAll(activity.selectedPages);
        if (activity.allPages.size() > 0) {
            if (hasCover) {
                // 删除多页后重命名第一页为封面页
                PageItem first = activity.allPages.get(0);
                String tempPath = first.path;
                String tempName = first.name;
                File firstPage = new File(tempPath);
                if (firstPage.exists()) {
                    // replace swaps every ".jpeg" in the path, e.g. "p/abc_1.jpeg" becomes
                    // "p/abc_1_COVER.jpeg"; the name and path change only if the file exists.
                    tempPath = tempPath.replace(".jpeg", "_COVER.jpeg");
                    firstPage.renameTo(new File(tempPath));
                    first.path = tempPath;
                    first.name = tempName + "_COVER";
                }
            }
            // The adapter gets a copy of the remaining pages, and the toolbar, select-all item and
            // bottom menu are reset to their unselected state.
            activity.pageAdapter.items.clear();
            activity.pageAdapter.items.addAll(activity.allPages);
            activity.pageAdapter.notifyDataSetChanged();
            activity.selectedPages.clear();
            activity.toolbar.setTitle("选择");
            activity.allSelected = false;
            activity.selectAllItem.setTitle(R.string.select_all);
            activity.bottomMenu.setVisibility(View.GONE);
        } else {
            // With no pages left, the caller receives result code 30006 and the screen closes.
            activity.setResult(30006);
            activity.finish();
        }
    }
}
