/*
 * Implemented by heap elements so the heap can record which heap holds each one and at which array
 * slot; after removal these are set to null and -1.
 */
package app.dispatch;

public interface ThreadSafeHeapNode {
    void setHeap(ThreadSafeHeap<?> heap);

    void setIndex(int i);
}
