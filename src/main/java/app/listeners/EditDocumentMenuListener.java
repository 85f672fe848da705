/*
 * Handles one entry of the document editor's menus, chosen by the action code fixed at
 * construction. Code 0 opens the move screen for this document and code 1 opens page reordering.
 * Code 2 shows a document-info dialog, and any other code opens the export format dialog. The
 * first three close moreMenu first; the two screens report back under request codes 20009 and
 * 22003.
 */
package app.listeners;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.DocMoveActivity;
import com.elnovel.beescan.ui.EditDocumentActivity;
import com.elnovel.beescan.ui.ReorderActivity;
import app.export.FileUtils;
import app.export.JpegFilter;
import app.export.ShareExporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import db.DbUtils;

public final class EditDocumentMenuListener implements View.OnClickListener {
    public final int action;
    public final EditDocumentActivity activity;

    public EditDocumentMenuListener(EditDocumentActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        switch(this.action) {
            // The move screen starts at the 所有文件 root under cacheDir with dataType 0, so folders
            // are the targets, and it receives this document as a one-item path list.
            case 0:
                this.activity.moreMenu.dismiss();
                ArrayList<String> paths = new ArrayList<>();
                paths.add(this.activity.docPath);
                Intent intent = new Intent(this.activity, DocMoveActivity.class);
                intent.putExtra("dataType", 0);
                intent.putExtra("parent_path", this.activity.cacheDir + "/所有文件");
                intent.putExtra("action", 1);
                intent.putStringArrayListExtra( "doc", paths);
                this.activity.startActivityForResult(intent, 20009);
                break;

            case 1:
                this.activity.moreMenu.dismiss();
                intent = new Intent(this.activity, ReorderActivity.class);
                intent.putExtra("path", this.activity.docPath);
                this.activity.startActivityForResult(intent, 22003);
                break;

            case 2:
                this.activity.moreMenu.dismiss();
                LayoutInflater inflater = LayoutInflater.from(this.activity);
                View view = inflater.inflate(R.layout.dialog_doc_info, null);
                TextView nameTv     = view.findViewById(R.id.name_tv);
                TextView timeTv     = view.findViewById(R.id.time_tv);
                TextView editTv     = view.findViewById(R.id.edit_tv);
                TextView pageTv     = view.findViewById(R.id.page_tv);
                TextView sizeTv    = view.findViewById(R.id.size_tv);
                TextView pathTv     = view.findViewById(R.id.path_tv);

                File docFile = new File(this.activity.docPath);
                String docName = docFile.getName();
                // getTimestamps may return null, and the creation and edit time fields then keep
                // the text from the layout.
                Map map = DbUtils.getTimestamps(this.activity.db, this.activity.docPath);
                if (map != null){
                    long updateTime = (Long)map.get("updateAt");
                    long createTime = (Long)map.get("createAt");
                    String updateTimeStr = FileUtils.formatDateMinute(updateTime);
                    // A creation time of 0 or less counts as not stored, so the update time fills
                    // both fields; for example createAt 0 with updateAt T shows T twice.
                    if (createTime > 0){
                        timeTv.setText(FileUtils.formatDateMinute(createTime));

                    }else {
                        timeTv.setText(updateTimeStr);
                    }
                    editTv.setText(updateTimeStr);
                }

                // The page count is the number of files JpegFilter accepts; a null listing, when
                // the path is not a readable directory, counts as 0 pages.
                File[] files = docFile.listFiles(new JpegFilter());
                int pages = files == null ? 0 : files.length;
                // The location drops the cache prefix and every _FOLDER suffix, so
                // cacheDir/所有文件/Work_FOLDER is shown as 所有文件/Work.
                String pathText = docFile.getParent().replace(this.activity.cacheDir + "/所有文件", "所有文件").replaceAll("_FOLDER", "");

                nameTv.setText(docName);
                pageTv.setText(pages + "");
                // The size comes from the activity's docSize field, not from the files counted
                // above.
                sizeTv.setText(ShareExporter.formatSize(this.activity.docSize));
                pathTv.setText(pathText);

                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle("文档信息");
                builder.setView(view);
                // The positive button carries the cancel label and no listener, so it only closes
                // the dialog.
                builder.setPositiveButton(R.string.cancel, null);
                AlertDialog dialog = builder.create();
                dialog.show();
                break;

            // Any code other than 0, 1 or 2 opens the format dialog without closing moreMenu
            // first.
            default:
                this.activity.exportPages.size();
                this.activity.showFormatDialog();
        }
    }
}
