/*
 * Validates the typed name, creates the folder on disk, records it in the database and reloads the
 * main screen's files. Each failure shows a toast and leaves the dialog open.
 */
package app.listeners;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.MainActivity;

import java.io.File;

import db.DbUtils;

/**
 * Confirm button of the main screen's new-folder dialog: creates "<name>_FOLDER" under the root's
 * 所有文件 directory, records it and reloads the lists, as FolderCreateListener does inside a folder.
 */
public final class AddFolderConfirm implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText nameInput;
    public final Dialog dialog;

    public AddFolderConfirm(MainActivity activity, EditText nameInput, AlertDialog dialog) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Trimming makes a name of only spaces count as empty, and " Work " becomes "Work", which
        // gives rootPath/所有文件/Work_FOLDER.
        String name = nameInput.getText() != null ? nameInput.getText().toString().trim() : null;
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(activity, R.string.enter_file_name, Toast.LENGTH_LONG).show();
            return;
        }
        String parentPath = activity.rootPath + "/所有文件";
        File folder = new File(parentPath + "/" + name + "_FOLDER");
        if (folder.exists()) {
            Toast.makeText(activity, R.string.folder_exist, Toast.LENGTH_LONG).show();
            return;
        }
        // mkdirs also creates the parent directory if it is absent.
        if (!folder.mkdirs()) {
            Toast.makeText(activity, "新建文件夹失败", Toast.LENGTH_LONG).show();
            return;
        }
        // The record is written only after the folder exists, so this path never stores a folder
        // whose creation failed.
        DbUtils.insertFolder(activity, activity.database, folder.getPath(), parentPath, System.currentTimeMillis(), name);
        activity.loadFiles();
        // The dialog is dismissed only on success, so the user can correct the name after an
        // error.
        dialog.dismiss();
    }
}
