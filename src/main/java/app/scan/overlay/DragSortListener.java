package app.scan.overlay;

/**
 * An adapter whose items a drag grid reorders: the dragged item moves from one position to
 * another, and the position under the finger is drawn hidden while it is dragged (-1 for none).
 */
public interface DragSortListener {
    void moveItem(int from, int to);

    void setHiddenPosition(int position);
}
