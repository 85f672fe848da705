package app.listeners;

import android.widget.CompoundButton;

import com.elnovel.beescan.ui.FolderActivity;

/**
 * Header switch of the folder screen's order dialog: keeps the choice as the pending show-title
 * value until the dialog is saved.
 */
public final class ShowTitleSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final FolderActivity activity;

    public ShowTitleSwitchListener(FolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.tempShowTitle = isChecked;
    }
}
