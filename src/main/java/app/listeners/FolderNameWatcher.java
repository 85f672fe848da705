/*
 * Watches a name input and enables the given view only while the text is non-empty. The view is
 * coloured teal_200 when enabled and text_unable when disabled. Only afterTextChanged acts; the
 * other two callbacks are empty.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.FolderActivity;

public final class FolderNameWatcher implements TextWatcher {
   public final FolderActivity activity;
   public final TextView view;

   public FolderNameWatcher(FolderActivity activity, TextView view) {
      this.activity = activity;
      this.view = view;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
      // No trimming is done here, so a single space counts as non-empty and enables the view.
      if (editable != null && !TextUtils.isEmpty(editable.toString())) {
         this.view.setEnabled(true);
         TextView view = this.view;
         FolderActivity activity = this.activity;
         view.setTextColor(activity.getResources().getColor(R.color.teal_200));
      } else {
         this.view.setEnabled(false);
         TextView view = this.view;
         FolderActivity activity = this.activity;
         view.setTextColor(activity.getResources().getColor(R.color.text_unable));
      }
   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
   }
}
