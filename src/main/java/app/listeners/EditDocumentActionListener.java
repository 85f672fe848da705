/*
 * Handles the page menu on the document edit screen, choosing an action by the code it was built
 * with. Action 0 saves the page image to the gallery, asking for storage permission first where
 * needed. Action 1 opens a confirm dialog with retake, delete and cancel buttons. Any other code
 * starts the camera to retake the page. Actions 0 and 1 close a PopupWindow target, while the
 * retake path closes a Dialog.
 */
package app.listeners;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.export.FileUtils;
import app.export.ShareExporter;
import app.pages.PositionClickListener;
import app.compat.PermissionRequester;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.CameraActivity;
import com.elnovel.beescan.ui.EditDocumentActivity;
import model.PageItem;

import java.io.File;

/** 统一的动作监听器（处理不同菜单项的动作） */
public final class EditDocumentActionListener implements View.OnClickListener {
    public final int action; // 0:保存到相册, 1:删除, 其他:重拍
    public final EditDocumentActivity activity;
    public final int position;
    public final Object target; // Dialog 或 PopupWindow

    /**
     * The type of target must fit the action: a PopupWindow for 0 and 1, a Dialog for any other
     * code, because each branch casts it that way.
     */
    public EditDocumentActionListener(EditDocumentActivity activity, int position, Object target, int action) {
        this.action = action;
        this.activity = activity;
        this.position = position;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        //判断action 0:保存到相册, 1:删除, 其他:重拍
        switch (action){
            case 0:
                //保存到相册
                activity.pendingAction = 2;
                // WRITE_EXTERNAL_STORAGE is checked only on API 28 (P) and below; on newer
                // versions the save goes ahead directly.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !FileUtils.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // When a rationale should be shown, the app's own explanation dialog is used;
                    // otherwise the system request is made. Both use request code 10003.
                    if (PermissionRequester.shouldShowRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        activity.showPermissionDialog(10003, activity, activity.getString(R.string.permissions_write_storage));
                    } else {
                        PermissionRequester.request(activity, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 10003);
                    }
                } else {
                    PageItem item = activity.pages.get(position);
                    File file = new File(item.path);
                    // A missing page file is skipped silently, with no toast.
                    if (file.exists()) {
                        try {
                            // The gallery entry is named with the current time in milliseconds.
                            ShareExporter.saveToGallery(activity, "" + System.currentTimeMillis(), file);
                            Toast.makeText(activity, "已保存到相册", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, "保存到相册失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                ((PopupWindow) target).dismiss();
                break;
            case 1:
                //删除
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_page, null);
                // The confirm dialog's three buttons map to retake (this class, action 2), delete
                // (PositionClickListener, action 1) and cancel (plain dismiss).
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(dialogView);
                Dialog dialog = builder.create();
                dialog.show();
                TextView takePicText = dialogView.findViewById(R.id.take_pic_tv);
                TextView deleteText = dialogView.findViewById(R.id.delete_tv);
                TextView cancelText = dialogView.findViewById(R.id.cancel_tv);
                // The retake button passes the dialog as its target, which the default branch
                // casts to Dialog.
                takePicText.setOnClickListener(new EditDocumentActionListener(activity, position, dialog, 2));
                deleteText.setOnClickListener(new PositionClickListener(activity, position, dialog, 1));
                cancelText.setOnClickListener(new DialogDismissListener2(dialog, 1));
                ((PopupWindow) target).dismiss();
                break;
            default:
                //重拍
                activity.addMode = 1;
                // The retake request carries the page's stored index, the current page position
                // and the document folder, so the camera screen can replace that page.
                PageItem retakeItem = activity.pages.get(position);
                Intent retakeIntent = new Intent(activity, CameraActivity.class);
                retakeIntent.setAction("retake_doc");
                retakeIntent.putExtra("index", retakeItem.index);
                retakeIntent.putExtra("position", activity.currentPage);
                retakeIntent.putExtra("parent_path", activity.docPath);
                // Request code 20002 identifies a retake result when it comes back to the edit
                // screen.
                activity.startActivityForResult(retakeIntent, 20002);
                ((Dialog) target).dismiss();
                break;
        }
    }
}
