/*
 * Array of atomic slots that grows on demand. get returns null past the end instead of throwing,
 * and set copies into a larger array when the index does not fit, then publishes that array
 * through the volatile field.
 */
package app.dispatch;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class GrowableArray<T> {
    private volatile AtomicReferenceArray<T> array;

    public GrowableArray(int initialSize) {
        this.array = new AtomicReferenceArray<>(initialSize);
    }

    public final int length() {
        return array.length();
    }

    public final T get(int index) {
        AtomicReferenceArray<T> atomicReferenceArray = this.array;
        if (index < atomicReferenceArray.length()) {
            return atomicReferenceArray.get(index);
        }
        return null;
    }

    public final void set(int index, T slot) {
        AtomicReferenceArray<T> atomicReferenceArray = this.array;
        int length = atomicReferenceArray.length();
        if (index < length) {
            atomicReferenceArray.set(index, slot);
            return;
        }
        // The new length is the larger of index + 1 and double the old length: from length 4,
        // set(5) gives 8 and set(9) gives 10.
        AtomicReferenceArray<T> atomicReferenceArray2 = new AtomicReferenceArray<>(Math.max(index + 1, length * 2));
        for (int i = 0; i < length; i++) {
            atomicReferenceArray2.set(i, atomicReferenceArray.get(i));
        }
        atomicReferenceArray2.set(index, slot);
        // The copy is filled before this volatile write, so a reader that sees the new array also
        // sees the copied slots.
        this.array = atomicReferenceArray2;
    }
}
