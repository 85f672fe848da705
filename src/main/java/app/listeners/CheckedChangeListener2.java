package app.listeners;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.elnovel.beescan.ui.EditDocumentActivity;
import com.elnovel.beescan.ui.ShowPageActivity;

/**
 * One listener class for two targets, chosen by variant. The target must match the variant's
 * cast, or onCheckedChanged throws ClassCastException.
 */
public final class CheckedChangeListener2 implements CompoundButton.OnCheckedChangeListener {
    public final int variant;
    public final KeyEvent.Callback target;

    public CheckedChangeListener2(KeyEvent.Callback callback, int variant) {
        this.variant = variant;
        this.target = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Variant 0 falls through to the EditDocumentActivity branch and 1 takes ShowPageActivity.
        // (The shrinker had merged the Material Chip's own forwarding listener into this class as
        // a third variant; it is not the app's and is left out.)
        switch (this.variant) {
            case 1: {
                ShowPageActivity showPageActivity = (ShowPageActivity) this.target;
                showPageActivity.switchOn = isChecked;
                // A checked switch locks lockedView.
                if (isChecked) {
                    showPageActivity.lockedView.setEnabled(false);
                } else {
                    showPageActivity.lockedView.setEnabled(true);
                }
                // actionView is enabled only when the switch is off and selection is non-zero.
                if (!showPageActivity.switchOn && showPageActivity.selection != 0) {
                    showPageActivity.actionView.setEnabled(true);
                } else {
                    showPageActivity.actionView.setEnabled(false);
                }
                return;
            }
            case 0: 
        }
        EditDocumentActivity editDocumentActivity = (EditDocumentActivity) this.target;
        editDocumentActivity.switchOn = isChecked;
        if (isChecked) {
            editDocumentActivity.lockedView.setEnabled(false);
        } else {
            editDocumentActivity.lockedView.setEnabled(true);
        }
        // Same rule as ShowPageActivity: enabled only when unlocked and selection is non-zero.
        if (!editDocumentActivity.switchOn && editDocumentActivity.selection != 0) {
            editDocumentActivity.actionView.setEnabled(true);
        } else {
            editDocumentActivity.actionView.setEnabled(false);
        }
    }
}
