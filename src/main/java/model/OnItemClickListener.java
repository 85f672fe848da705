package model;

/**
 * A tap on the item at a position.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
