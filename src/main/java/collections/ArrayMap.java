package collections;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * String-keyed map that keeps insertion order and iterates its keys.
 */
public class ArrayMap<V> extends LinkedHashMap<String, V> implements Iterable<String> {

    @Override
    public Iterator<String> iterator() {
        return keySet().iterator();
    }
}
