package model;

/**
 * A long press on the item at a position.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
