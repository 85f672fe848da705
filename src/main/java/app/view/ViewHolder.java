/*
 * Wraps a HostView as an Android View by casting it, with a count starting at 0 and an attached
 * flag starting false.
 */
package app.view;

import android.view.View;

public final class ViewHolder {

    public final View view;

    public int count = 0;
    
    public boolean attached = false;

    // --- ctor ---

    public ViewHolder(HostView viewObject) {
        this.view = (View) viewObject;
    }

} // class ViewHolder
