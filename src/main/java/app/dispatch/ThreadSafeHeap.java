/*
 * Binary min-heap stored in an array, where the element at i has children at 2i+1 and 2i+2, and
 * each node is told its current slot through setIndex and its owner through setHeap. add appends
 * at the end and sifts the node up. removeAt moves the last element into the hole and sifts it up
 * or down, and swap keeps the stored indexes in step with the array. removeFirst is the only
 * method that takes the heap's lock itself.
 */
package app.dispatch;

import java.util.Arrays;

import intrinsics.Intrinsics;

public class ThreadSafeHeap<T extends ThreadSafeHeapNode & Comparable<? super T>> {

    /**
     * Number of slots in use; items can be longer, and slots at or past _size hold null.
     */
    private volatile int _size = 0;

    public T[] items;

    public final T removeAt(int index) {
        T[] tArr = this.items;
        Intrinsics.checkNotNull(tArr);
        // Decrementing first makes _size the index of the last element, which is swapped into the
        // hole and afterwards read back as the removed node. For example, with [1,3,2,7,4],
        // removeAt(1) swaps slots 1 and 4 to give [1,4,2,7,3]. The moved 4 is not below its parent
        // 1 and not above its child 7, so it stays, and slot 4 yields 3.
        this._size--;
        siftDone:
        {
            // When the removed element is the last one, no swap or sift is needed.
            if (index < this._size) {
                swap(index, this._size);
                int parent = (index - 1) / 2;
                // the moved element goes up if it is smaller than its parent, otherwise down
                if (index > 0) {
                    T movedNode = tArr[index];
                    Intrinsics.checkNotNull(movedNode);
                    T parentNode = tArr[parent];
                    Intrinsics.checkNotNull(parentNode);
                    if (movedNode.compareTo(parentNode) < 0) {
                        swap(index, parent);
                        siftUpFrom(parent);
                        break siftDone;
                    }
                }
                while (true) {
                    int doubled = index * 2;
                    int child = doubled + 1;
                    if (child >= this._size) {
                        break;
                    }
                    T[] tArr3 = this.items;
                    Intrinsics.checkNotNull(tArr3);
                    int rightChild = doubled + 2;
                    if (rightChild < this._size) {
                        T rightNode = tArr3[rightChild];
                        Intrinsics.checkNotNull(rightNode);
                        T leftNode = tArr3[child];
                        Intrinsics.checkNotNull(leftNode);
                        // The smaller child is chosen, so the node moved up is never above its
                        // sibling.
                        if (rightNode.compareTo(leftNode) < 0) {
                            child = rightChild;
                        }
                    }
                    T movedNode = tArr3[index];
                    Intrinsics.checkNotNull(movedNode);
                    T childNode = tArr3[child];
                    Intrinsics.checkNotNull(childNode);
                    if (movedNode.compareTo(childNode) <= 0) {
                        break;
                    }
                    swap(index, child);
                    index = child;
                }
            }
        }
        T removed = tArr[this._size];
        Intrinsics.checkNotNull(removed);
        // Clearing the owner and the index marks the node as belonging to no heap.
        removed.setHeap(null);
        removed.setIndex(-1);
        tArr[this._size] = null;
        return removed;
    }

    public final T removeFirst() {
        T t;
        synchronized (this) {
            if (this._size > 0) {
                t = removeAt(0);
            } else {
                t = null;
            }
        }
        return t;
    }

    public final boolean isEmpty() {
        return this._size == 0;
    }

    public final void siftUpFrom(int index) {
        int parent;
        for (; index > 0; index = parent) {
            T[] tArr = this.items;
            Intrinsics.checkNotNull(tArr);
            parent = (index - 1) / 2;
            T t = tArr[parent];
            Intrinsics.checkNotNull(t);
            T t2 = tArr[index];
            Intrinsics.checkNotNull(t2);
            // The loop stops as soon as the parent is not greater, so equal keys are never
            // swapped.
            if (t.compareTo(t2) <= 0) {
                return;
            }
            swap(index, parent);
        }
    }

    public final void swap(int i, int j) {
        T[] tArr = this.items;
        Intrinsics.checkNotNull(tArr);
        T t = tArr[j];
        Intrinsics.checkNotNull(t);
        T t2 = tArr[i];
        Intrinsics.checkNotNull(t2);
        tArr[i] = t;
        tArr[j] = t2;
        t.setIndex(i);
        t2.setIndex(j);
    }

    public final void add(T node) {
        node.setHeap(this);
        T[] tArr = this.items;
        if (tArr == null) {
            // The first add allocates four slots, and a full array is doubled, so capacity goes 4,
            // 8, 16.
            tArr = (T[]) new ThreadSafeHeapNode[4];
            this.items = tArr;
        } else if (this._size >= tArr.length) {
            Object[] copyOf = Arrays.copyOf(tArr, this._size * 2);
            Intrinsics.checkNotNullExpressionValue(copyOf, "copyOf(this, newSize)");
            tArr = (T[]) ((ThreadSafeHeapNode[]) copyOf);
            this.items = tArr;
        }
        int i = this._size;
        this._size = i + 1;
        tArr[i] = node;
        node.setIndex(i);
        siftUpFrom(i);
    }
}
