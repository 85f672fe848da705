/*
 * Handles a long press on a document adapter row: it reads the row position from an Integer tag
 * and passes it to the adapter's onItemLongClickListener through onItemClick, if one is set.
 * actionType 0 reads the tag from parentLayout, and any other value reads it from parentRelative.
 */
package app.pages;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final DocumentAdapter editor;
    public final int actionType;
    public final DocumentAdapter.DocumentViewHolder holder;

    public ItemLongClickListener(DocumentAdapter editor, DocumentAdapter.DocumentViewHolder holder, int actionType) {
        this.actionType = actionType;
        this.editor = editor;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (actionType) {
            case 0: {
                DocumentAdapter adapterRef = editor;
                DocumentAdapter.DocumentViewHolder holdRef = holder;
                if (adapterRef.onItemLongClickListener != null) {
                    int tag = (Integer) holdRef.parentLayout.getTag();
                    adapterRef.onItemLongClickListener.onItemClick(tag);
                }
                break;
            }
            default: {
                DocumentAdapter adapterRef = editor;
                DocumentAdapter.DocumentViewHolder holdRef = holder;
                if (adapterRef.onItemLongClickListener != null) {
                    int tag = (Integer) holdRef.parentRelative.getTag();
                    adapterRef.onItemLongClickListener.onItemClick(tag);
                }
                break;
            }
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
