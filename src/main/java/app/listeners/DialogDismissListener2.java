/*
 * Click listener that dismisses a dialog. It is shared by several cancel buttons, which tell it
 * apart by an action code.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

/** 统一的取消 Dialog 监听器（用于替代多个匿名类） */
public final class DialogDismissListener2 implements View.OnClickListener {
    public final int action;
    public final Dialog dialog;

    public DialogDismissListener2(Dialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Every branch, including default, only dismisses the dialog, so the action value has no
        // effect on behaviour.
        switch (action){
            case 0:
                //取消
                dialog.dismiss();
                break;
            case 1:
                //取消
                dialog.dismiss();
                break;
            case 2:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
