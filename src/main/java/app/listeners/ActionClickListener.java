package app.listeners;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovel.beescan.ui.CropMilPictureActivity;

import q2.e_2;
import q2.t;

public final class ActionClickListener implements View.OnClickListener {
    public final Object target;
    public final int mode;

    public ActionClickListener(int mode, Object obj) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final void onClick(android.view.View view) {
        // Mode 0 sets the current page as cover, 1 clears the e_2 text field, anything else
        // toggles password masking on t's field.
        switch (this.mode) {
            case 0:
                CropMilPictureActivity cropMilPictureActivity = (CropMilPictureActivity) this.target;
                cropMilPictureActivity.morePopup.dismiss();
                // Cover index and adapter cover position are updated together so they stay in
                // step.
                cropMilPictureActivity.adapter.coverPosition = cropMilPictureActivity.coverIndex = cropMilPictureActivity.currentPage;
                cropMilPictureActivity.adapter.f();
                return;
            case 1:
                e_2 delegate = (e_2) this.target;
                EditText editText = delegate.e;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    delegate.q();
                    return;
                }
                return;
            default:
                t toggle = (t) this.target;
                TextView textView = toggle.f;
                if (textView != null) {
                    // Caret position is saved because replacing the transformation method resets
                    // it; negative means no selection, so it isn't restored.
                    int selectionEnd = textView.getSelectionEnd();
                    int masked = 0;
                    if (!(toggle.f == null || !(toggle.f.getTransformationMethod() instanceof PasswordTransformationMethod))) {
                        masked = 1;
                    }
                    toggle.f.setTransformationMethod(masked != 0 ? null : PasswordTransformationMethod.getInstance());
                    if (selectionEnd >= 0) {
                        toggle.f.setSelection(selectionEnd);
                    }
                    toggle.q();
                    return;
                }
                return;
        }
    }
}
