/*
 * Saves a newly scanned page as a new document folder named by the user. It creates the folder
 * under the parent path and stores the original image in it as ".org_" plus a timestamp. The
 * original is moved from a file path or copied from a content Uri, depending on storageType. The
 * preview bitmap is written as the cover page "<timestamp>_0_COVER.jpeg", and a database record is
 * then added. The shared application photo fields are cleared, and the screen finishes with
 * RESULT_OK.
 */
package app.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import db.DbUtils;
import app.export.FileUtils;
import app.export.ShareExporter;

import com.elnovel.beescan.ui.FilterActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** 保存文档点击监听器 */
public final class SaveDocumentClickListener implements View.OnClickListener {

    public final FilterActivity activity;
    public final EditText nameInput;
    public final Dialog dialog;

    public SaveDocumentClickListener(FilterActivity activity, EditText nameInput, AlertDialog dialog) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A null, empty or all-space name gets the "please enter a file name" toast at the end.
        if (nameInput.getText() != null && nameInput.getText().toString().trim().length() > 0) {
            String docName = nameInput.getText().toString().trim();
            String newDocPath = activity.parentPath + "/" + docName;
            File newFolder = new File(newDocPath);
            // An existing folder with that name blocks the save; the dialog stays open.
            if (newFolder.exists()) {
                Toast.makeText(activity, "文件已存在，请重新输入", Toast.LENGTH_LONG).show();
                return;
            }
            newFolder.mkdirs();
            String originalPath = activity.application.photoPath;
            Log.e("save org", originalPath + " " + activity.storageType + "  " + activity.uriString);

            // One timestamp names both the original and the cover page, so the two files of this
            // page share it.
            String timeStamp = FileUtils.formatTimestamp(System.currentTimeMillis());
            // storageType 0 means the original is a file path in photoPath, which is moved, not
            // copied; 1 means a content Uri, which is copied.
            if (activity.storageType == 0 && !TextUtils.isEmpty(originalPath)) {
                File oldFile = new File(originalPath);
                // Optional copies to the gallery only log their failures, so the save goes on.
                boolean saveOrgPic = activity.prefs.getBoolean("save_org_pic", false);
                if (saveOrgPic) {
                    try {
                        ShareExporter.saveToGallery(activity, "" + System.currentTimeMillis(), oldFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //原图移动到文档目录下
                File target = new File(newDocPath, ".org_" + timeStamp);
                if (oldFile.exists()) {
                    // The original is moved, not copied, so it is gone from photoPath afterwards.
                    oldFile.renameTo(target);
                }
            } else if (activity.storageType == 1 && !TextUtils.isEmpty(activity.uriString)) {
                InputStream is = null;
                FileOutputStream os = null;
                try {
                    Uri input = Uri.parse(activity.uriString);
                    is = activity.getContentResolver().openInputStream(input);
                    File target = new File(newDocPath, ".org_" + timeStamp);
                    os = new FileOutputStream(target);
                    // Copies in 1024-byte chunks until read returns no more bytes.
                    byte[] data = new byte[1024];
                    int length;
                    while ((length = is.read(data)) > 0) {
                        os.write(data, 0, length);
                    }
                    is.close();
                    os.flush();
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // These close calls also run when the copy throws; errors from closing an
                    // already closed stream are ignored.
                    try { if (is != null) is.close(); } catch (Exception ignored) { }
                    try { if (os != null) os.close(); } catch (Exception ignored) { }
                }
            }

            // For example, parent "/p", name "Doc" and timestamp "T" give the cover path
            // "/p/Doc/T_0_COVER.jpeg".
            String path = newDocPath + "/" + timeStamp + "_0_COVER.jpeg";
            try {
                OutputStream os = new BufferedOutputStream(new FileOutputStream(path));
                // Quality 100 is the highest JPEG quality setting.
                activity.previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                os.close();

                boolean saveScanPic = activity.prefs.getBoolean("save_scan_pic", false);
                if (saveScanPic) {
                    ShareExporter.saveToGallery(activity, "" + System.currentTimeMillis(), new File(path));
                }

                Log.e("create doc", newDocPath + " " + activity.parentPath);
                long currentTime = System.currentTimeMillis();
                // When starred is set, the document row is recorded as starred.
                if (activity.starred) {
                    // A starred save goes through saveDocumentRecord; otherwise insertFolder
                    // records the document under its parent path.
                    DbUtils.saveDocumentRecord(activity.database,newDocPath,docName,currentTime);
                } else {
                    DbUtils.insertFolder(activity,activity.database,newDocPath,activity.parentPath,currentTime,docName);
                }
                // Clearing the shared photo fields means later screens do not pick up this page's
                // images.
                activity.application.photoPath=null;
                activity.application.photo=null;
                activity.application.croppedPhoto=null;
                activity.application.filteredPhoto=null;
                dialog.dismiss();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } catch (Exception e) {
                // If the cover write or the database call fails, the user sees "保存失败" and the
                // dialog stays open.
                e.printStackTrace();
                Toast.makeText(activity, "保存失败", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, "请输入文件名", Toast.LENGTH_LONG).show();
        }
    }
}
