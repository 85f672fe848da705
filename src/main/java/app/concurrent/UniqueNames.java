/*
 * Hands out names of the form prefix-N, where N counts calls per prefix from 0. The lock on
 * counters keeps concurrent callers from getting the same number.
 */
package app.concurrent;

import java.util.concurrent.atomic.AtomicInteger;

import collections.ArrayMap;

public final class UniqueNames {

    public static final CounterMap counters = new CounterMap();

    public static String uniqueName(String prefix) {
        // Fetch and increment the per-prefix counter under a single lock.
        int id;
        synchronized (counters) {
            AtomicInteger counter = counters.counts.get(prefix);
            // A prefix seen for the first time gets a fresh counter, so its first name ends in 0.
            if (counter == null) {
                counter = new AtomicInteger();
                counters.counts.put(prefix, counter);
            }
            id = counter.getAndIncrement();
        }
        return String.format("%s-%s", prefix, id);
    }

    public static final class CounterMap {

        public final ArrayMap<AtomicInteger> counts = new ArrayMap<AtomicInteger>();
    }
}
