/*
 * Confirm-button handler for a new-folder dialog. It takes the trimmed name, creates a
 * "_FOLDER"-suffixed directory under the activity's parent path, records it in the database,
 * reloads the list and closes the dialog. Each failure shows a toast and leaves the dialog open.
 */
package app.listeners;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.FolderActivity;

import java.io.File;

import db.DbUtils;

public final class FolderCreateListener implements View.OnClickListener {
   public final FolderActivity activity;
   public final Dialog dialog;
   public final EditText nameInput;

   public FolderCreateListener(FolderActivity activity, EditText nameInput, AlertDialog dialog) {
      this.activity = activity;
      this.nameInput = nameInput;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      String name;
      // Null text gives a null name, and whitespace-only text trims to empty; isEmpty below
      // rejects both.
      if (this.nameInput.getText() != null) {
         name = this.nameInput.getText().toString().trim();
      } else {
         name = null;
      }

      if (!TextUtils.isEmpty(name)) {
         // Example: parentPath "/data/docs" and name "Bills" give "/data/docs/Bills_FOLDER".
         StringBuilder builder = new StringBuilder();
         builder.append(this.activity.parentPath);
         builder.append("/");
         builder.append(name);
         builder.append("_FOLDER");
         File folder = new File(builder.toString());
         // An existing path, whether a file or a directory, is reported as folder_exist, and
         // nothing is created.
         if (!folder.exists()) {
            // mkdirs also creates missing parent directories. A false result shows a failure toast
            // and stops before the database insert.
            if (!folder.mkdirs()) {
               Toast.makeText(this.activity, "新建文件夹失败", Toast.LENGTH_LONG).show();
               return;
            }
            FolderActivity activity = this.activity;
            // The database row is recorded only once the directory has been created.
            DbUtils.insertFolder(activity, activity.db, folder.getPath(), this.activity.parentPath, System.currentTimeMillis(), name);
            this.activity.loadData();
            // Sets dataChanged after reloading so the caller knows data changed.
            this.activity.dataChanged = true;
            this.dialog.dismiss();
            return;
         }

         Toast.makeText(this.activity, R.string.folder_exist, Toast.LENGTH_LONG).show();
      } else {
         Toast.makeText(this.activity, R.string.enter_file_name, Toast.LENGTH_LONG).show();
      }

   }
}
