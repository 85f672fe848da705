/*
 * Confirms a move or copy from the move screen. With dataType 0 each source path is a document
 * folder, moved or copied into the browsed parent. Otherwise each path is a page image, moved or
 * copied into the picked document and renumbered there. Disk and database updates happen per item
 * and failures set one flag. The activity then finishes with RESULT_OK, carrying the new path
 * after a document move.
 */
package app.listeners;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import model.DocumentItem;
import com.elnovel.beescan.ui.DocMoveActivity;
import app.export.FileUtils;
import app.export.JpegFilter;
import app.export.ShareExporter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import db.DbUtils;

/**
 * 将文档或页面移动、复制到指定目录
 * */
public final class MoveDocumentsListener implements DialogInterface.OnClickListener {
    public final DocMoveActivity activity;
    public final DocumentItem item;
    /**
     * Source paths in list order; for pages, each path's position in this list sets its new page
     * number.
     */
    public final ArrayList paths;

    public MoveDocumentsListener(DocumentItem item, DocMoveActivity activity, ArrayList paths) {
        this.activity = activity;
        this.item = item;
        this.paths = paths;
    }

    public final void onClick(DialogInterface dialog, int which) {
        byte offset = 0;
        // Documents go into the browsed parent and pages into the picked document item, so item is
        // read only when dataType is not 0.
        String targetPath = this.activity.dataType == 0 ? this.activity.parentPath : this.item.path;
        // For documents pageOffset is 0; for pages it is the target document's offset, which
        // shifts the numbers given to the incoming pages.
        int pageOffset = this.activity.dataType == 0 ? offset : this.item.offset;
        Intent resultIntent = new Intent();
        Iterator iterator = this.paths.iterator();
        boolean failed = false;

        // The outer loop body runs once: once the inner loop has drained the iterator, it reports,
        // finishes and returns.
        while (true) {
            String sourcePath;
            while (iterator.hasNext()) {
                sourcePath = (String) iterator.next();
                File sourceFile = new File(sourcePath);
                if (this.activity.dataType == 0) {
                    String uniqueName;
                    int pagenum;
                    File newFile;
                    if (this.activity.action == 0) {
                        // 移动文档
                        uniqueName = FileUtils.uniqueFileName((new File(targetPath, sourceFile.getName())).getPath());
                        // The name is made unique inside the target, so an existing document is
                        // never overwritten. The database row, both timestamps and the result path
                        // change only if renameTo succeeds.
                        newFile = new File(targetPath, uniqueName);
                        if (sourceFile.renameTo(newFile)) {
                            ContentValues values = new ContentValues();
                            values.put("path", newFile.getPath());
                            values.put("name", uniqueName);
                            // The Folder row is matched on the old path and receives the new path
                            // and the possibly changed unique name.
                            this.activity.database.update("Folder", values, "path = ?", new String[]{sourcePath});
                            long now = System.currentTimeMillis();
                            // The old parent and the new parent receive the same timestamp, so
                            // both lists see the change at once.
                            DbUtils.updateModifiedTime(this.activity.database, now, sourceFile.getParent());
                            DbUtils.updateModifiedTime(this.activity.database, now, newFile.getParent());
                            // When isStored is set, the old path, new path and new name are also
                            // passed to DbUtils.updateStarredPath.
                            if (this.activity.isStored) {
                                DbUtils.updateStarredPath(this.activity.database, sourcePath, newFile.getPath(), uniqueName);
                            }
                            // Each successful move overwrites this extra, so only the last moved
                            // document's path is returned.
                            resultIntent.putExtra("path", newFile.getPath());
                        }
                    } else {
                        // 复制文档及其所有页面
                        uniqueName = FileUtils.uniqueFileName((new File(targetPath, sourceFile.getName() + " 复制")).getPath());
                        // The copy is named after the source plus " 复制", made unique in the
                        // target, and its directory is created before any page is copied.
                        newFile = new File(targetPath, uniqueName);
                        newFile.mkdirs();
                        // Only the pages are listed: each page's original is copied beside it.
                        // listFiles returns null if sourceFile is not a readable directory, and
                        // the len read below would then throw.
                        File[] pageFiles = sourceFile.listFiles(new JpegFilter());

                        File orgFile;
                        int len = pageFiles.length;

                        for (pagenum = 0; pagenum < len; ++pagenum) {
                            File pageFile = pageFiles[pagenum];
                            String imageName = pageFile.getName();
                            String[] parts = imageName.split("_");
                            // The part of a page name before its first underscore keys the page's
                            // original; page 1700_2.jpeg pairs with .org_1700.
                            orgFile = new File(sourceFile, ".org_" + parts[0]);
                            // Each page gets a fresh timestamp name. If that name is already taken
                            // in the new folder, later timestamps are tried until a free one is found.
                            String customName = FileUtils.freeTimestamp(newFile);
                            // Every occurrence of that prefix is replaced, so 1700_2.jpeg with a
                            // free stamp of 1800 becomes 1800_2.jpeg, next to .org_1800.
                            imageName = imageName.replace(parts[0], customName);
                            File newOrgFile = new File(newFile, ".org_" + customName);
                            File copyPage = new File(newFile, imageName);

                            try {
                                ShareExporter.copyFile(pageFile, copyPage);
                                ShareExporter.copyFile(orgFile, newOrgFile);
                                long now = System.currentTimeMillis();
                                // The copy's row and its parent's timestamp are written inside the
                                // loop, after a page and its original copy, so a document with no
                                // pages gets no row.
                                DbUtils.insertFolder(this.activity, this.activity.database, newFile.getPath(), newFile.getParent(), now, uniqueName);
                                DbUtils.updateModifiedTime(this.activity.database, now, newFile.getParent());

                            } catch (IOException e) {
                                // One IOException marks the whole operation as failed, but the
                                // remaining pages are still copied.
                                failed = true;
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // 移动或复制单个页面，并按目标文档的页码重新命名
                    String targetName = sourceFile.getName().replace(".jpeg", "");
                    // Splitting the name without .jpeg gives the timestamp first, which locates
                    // the page's original in the source document.
                    String[] parts = targetName.split("_");
                    File orgSrc = new File(sourceFile.getParent(), ".org_" + parts[0]);
                    // The page number is the list position plus the offset: the third path with
                    // pageOffset 5 gets 2 + 1 + 5 = 8. indexOf finds the first match, so a
                    // repeated path gets the number of its first occurrence.
                    int flag = this.paths.indexOf(sourcePath) + 1 + pageOffset;
                    // One free timestamp in the target names both the page and its original.
                    String timestamp = FileUtils.freeTimestamp(new File(targetPath));
                    targetName = timestamp + "_" + flag + ".jpeg";
                    // Only flag 1 with no offset (pageOffset 0 or less) gets the cover tag, for
                    // example 1800_1_COVER.jpeg.
                    if (pageOffset <= 0 && flag == 1) {
                        targetName = timestamp + "_" + flag + "_COVER.jpeg";
                    }

                    File targetFile = new File(targetPath, targetName);
                    File targetOrg = new File(targetPath, ".org_" + timestamp);

                    // A move renames the page, then its original, and stamps both the source and
                    // target documents, but only if the page rename succeeds; a copy stamps only
                    // the target.
                    if (this.activity.action == 0) {
                        // The original and the timestamps below are handled only if the page
                        // itself was moved.
                        if (sourceFile.renameTo(targetFile)) {
                            orgSrc.renameTo(targetOrg);
                            long now = System.currentTimeMillis();
                            DbUtils.updateModifiedTime(this.activity.database, now, sourceFile.getParent());
                            DbUtils.updateModifiedTime(this.activity.database, now, targetPath);
                        } else {
                            failed = true;
                        }

                    } else {
                        try {
                            ShareExporter.copyFile(sourceFile, targetFile);
                            ShareExporter.copyFile(orgSrc, targetOrg);
                            long now = System.currentTimeMillis();
                            DbUtils.updateModifiedTime(this.activity.database, now, targetPath);

                        } catch (IOException e) {
                            failed = true;
                            e.printStackTrace();
                        }
                    }
                }
            }

            // RESULT_OK (-1) is returned even when some items failed, so the caller still shows
            // what did move; a failed page move or copy is reported in a toast.
            if (failed) {
                // One toast covers every failure, with the message picked by action 0 (move) or
                // any other value (copy).
                Toast.makeText(this.activity, this.activity.action == 0 ? "移动失败" : "复制失败", Toast.LENGTH_LONG).show();
            }
            this.activity.setResult(Activity.RESULT_OK, resultIntent);
            this.activity.finish();
            return;
        }
    }
}
