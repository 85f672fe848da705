/*
 * Confirms the new-folder dialog on the move screen. It reads and trims the typed name and builds
 * a path under the activity's parentPath. It creates the directory, records it in the database,
 * reloads the list and closes the dialog. Each error case shows a toast and leaves the dialog open
 * so the name can be changed.
 */
package app.listeners;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.DocMoveActivity;

import java.io.File;

import db.DbUtils;

public final class CreateFolderListener implements View.OnClickListener {
    public final DocMoveActivity activity;
    public final EditText input;
    public final Dialog dialog;

    public CreateFolderListener(DocMoveActivity act, EditText editText, AlertDialog dialog) {
        this.activity = act;
        this.input = editText;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        File file;
        // A null Editable gives a null name, and TextUtils.isEmpty treats null as empty, as it
        // does a name of only spaces once trimmed.
        String name = this.input.getText() != null ? this.input.getText().toString().trim() : null;
        if(!TextUtils.isEmpty(name)) {
            // With dataType 0 the folder gets a _FOLDER suffix on disk, so typing Bills under
            // parent P creates P/Bills_FOLDER; any other data type uses the bare name.
            if(this.activity.dataType == 0) {
                file = new File(this.activity.parentPath + "/" + name + "_FOLDER");
            } else {
                file = new File(this.activity.parentPath + "/" + name);
            }

            if(!file.exists()) {
                // The database row is inserted only if the directory could be created.
                if(!file.mkdirs()) {
                    Toast.makeText(this.activity, "新建文件夹失败", Toast.LENGTH_LONG).show();
                    return;
                }
                String parentPath = file.getParent();
                DocMoveActivity activity = this.activity;
                String path = file.getPath();
                long now = System.currentTimeMillis();
                // The row stores the typed name, without the suffix, next to the full path, the
                // parent path and a millisecond timestamp.
                DbUtils.insertFolder( activity, this.activity.database,path , parentPath, now, name);
                // The list is reloaded only after the insert so the new folder appears;
                // resultChanged is set only on this success path.
                this.activity.loadList();
                this.activity.resultChanged = true;
                this.dialog.dismiss();
                return;
            }

            // An existing path of the same name, file or folder, is rejected without touching the
            // disk or the database.
            Toast.makeText(this.activity, R.string.file_exist, Toast.LENGTH_LONG).show();

        } else {
            Toast.makeText(this.activity, R.string.enter_file_name, Toast.LENGTH_LONG).show();
        }

    }
}
