package model;

/**
 * Asks to edit the item at a position.
 */
public interface OnItemEditListener {
    void onItemEdit(int position);
}
