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
                // A checked switch locks printing.
                if (isChecked) {
                    showPageActivity.printMenu.setEnabled(false);
                } else {
                    showPageActivity.printMenu.setEnabled(true);
                }
                // Saving is enabled only when the switch is off and the format is JPEG.
                if (!showPageActivity.switchOn && showPageActivity.shareFormat != 0) {
                    showPageActivity.saveMenu.setEnabled(true);
                } else {
                    showPageActivity.saveMenu.setEnabled(false);
                }
                return;
            }
            case 0: 
        }
        EditDocumentActivity editDocumentActivity = (EditDocumentActivity) this.target;
        editDocumentActivity.zipExport = isChecked;
        if (isChecked) {
            editDocumentActivity.printMenu.setEnabled(false);
        } else {
            editDocumentActivity.printMenu.setEnabled(true);
        }
        // Same rule as ShowPageActivity: enabled only when unlocked and the format is JPEG.
        if (!editDocumentActivity.zipExport && editDocumentActivity.savedFormat != 0) {
            editDocumentActivity.saveMenu.setEnabled(true);
        } else {
            editDocumentActivity.saveMenu.setEnabled(false);
        }
    }
}
