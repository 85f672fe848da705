package model;

/**
 * Tells that the items were reordered.
 */
public interface OnOrderChangedListener {
    void onOrderChanged();
}
