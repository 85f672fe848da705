/*
 * Wraps an input connection so that rich content committed by an input method is first offered to
 * a DocumentItemClickListener. The wrapped connection gets the call only when the listener
 * declines or no wrapped content info exists.
 */
package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final CommitContentListener listener;

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle bundle) {
        CommitContentListener listener = this.listener;
        // InputContentInfoCompat.wrap needs API 25 (N_MR1). On older devices, or when the info is
        // null, inputContent stays null and the listener is never asked.
        InputContentInfoCompat inputContent = inputContentInfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 ? null : InputContentInfoCompat.wrap(inputContentInfo);
        // The listener must be a DocumentItemClickListener, or this cast fails. Without content info the
        // wrapped connection gets the call.
        if (inputContent != null && ((DocumentItemClickListener) listener).commitInput(inputContent, flags, bundle)) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, bundle);
    }

    public ContentInputConnection(InputConnection connection, DocumentItemClickListener helper) {
        // Passing false makes the wrapper non-mutable, so its target connection cannot be replaced
        // after construction.
        super(connection, false);
        this.listener = helper;
    }
}
