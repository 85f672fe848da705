package app.dispatch;

import coroutines.Curves;

/**
 * The heap sets both values on add and swap, and resets them to null and -1 on removal.
 */
public interface ThreadSafeHeapNode {
    void setHeap(Curves.Curve curve);

    void setIndex(int i);
}
