/*
 * Handles two entries of the folder's more popup, and both close the popup first. Mode 0 hands an
 * ExportFilesTask for the folder to folder.executor instead of exporting inside onClick. Any other
 * mode starts DocMoveActivity with the selected documents' paths under request code 20009.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import model.DocumentItem;
import com.elnovel.beescan.ui.DocMoveActivity;
import com.elnovel.beescan.ui.FolderActivity;

import java.util.ArrayList;

public final class FolderOptionClickListener implements View.OnClickListener {
    public final FolderActivity folder;
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                folder.morePopup.dismiss();
                folder.executor.execute(new ExportFilesTask(folder));
                return;
            default:
                folder.morePopup.dismiss();
                ArrayList<String> paths = new ArrayList<>();
                for (DocumentItem doc : folder.selectedItems) {
                    paths.add(doc.path);
                }
                Intent intent = new Intent(folder, DocMoveActivity.class);
                intent.putExtra("dataType", 0);
                intent.putExtra("parent_path", folder.dataPath + "/所有文件");
                // Unlike FolderActionClickListener, this launch adds isRoot true and uses action
                // 0.
                intent.putExtra("isRoot", true);
                intent.putExtra("action", 0);
                intent.putStringArrayListExtra("doc", paths);
                folder.startActivityForResult(intent, 20009);
                return;
        }
    }

    public FolderOptionClickListener(FolderActivity folderActivity, int mode) {
        this.mode = mode;
        folder = folderActivity;
    }
}
