/*
 * Collects a sequence's values into a new ArrayList in iteration order, consuming the sequence.
 */
package sequences;

import java.util.ArrayList;
import java.util.List;

public final class Sequences {
    public static <T> List<T> toList(Sequence<T> sequence) {
        ArrayList<T> list = new ArrayList<>();
        for (T value : sequence) {
            list.add(value);
        }
        return list;
    }
}
