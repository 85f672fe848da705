/*
 * Wraps a sequence so that only the first iterator() call reaches it; the atomic reference hands
 * the sequence out once, and every later call throws.
 */
package sequences;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Lets its sequence be iterated only once; a second iterator() throws IllegalStateException.
 */
public final class ConstrainedOnceSequence<T> implements Sequence<T> {
    public final AtomicReference<Sequence<T>> sequence;

    public ConstrainedOnceSequence(Sequence<T> sequence) {
        this.sequence = new AtomicReference<>(sequence);
    }

    @Override
    public Iterator<T> iterator() {
        // getAndSet keeps this true under concurrent calls: exactly one caller gets the sequence,
        // and the others see null.
        Sequence<T> once = sequence.getAndSet(null);
        if (once == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return once.iterator();
    }
}
