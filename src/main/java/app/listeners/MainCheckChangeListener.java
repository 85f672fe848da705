/*
 * Stores the switch's checked state in the main activity's savedShowTitle field, without acting on
 * it here.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.elnovel.beescan.ui.MainActivity;

public final class MainCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final MainActivity activity;

    public MainCheckChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.savedShowTitle = isChecked;
    }
}
