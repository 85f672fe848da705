/*
 * Empties the bound EditText on each click, leaving an empty string in the field rather than null.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

public final class ClearTextListener implements View.OnClickListener {
    public final EditText text;

    public ClearTextListener(EditText text) {
        this.text = text;
    }

    public final void onClick(View v) {
        this.text.setText("");
    }
}
