package kd.fi.v2.fah.storage.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Values in the order they were added, each also found by its own key.
 */
public class BaseMutableArrayMapStorage<K, V extends BaseMutableArrayMapStorage.Keyed<K>> implements Iterable<V> {

    private final List<V> values = new ArrayList<>();
    private final Map<K, V> keyMap = new HashMap<>();

    /**
     * A value whose key is already held replaces the earlier one for get, but both stay in the
     * iteration.
     */
    public void add(V value) {
        values.add(value);
        keyMap.put(value.getKey(), value);
    }

    public V get(K key) {
        return keyMap.get(key);
    }

    @Override
    public Iterator<V> iterator() {
        return values.iterator();
    }

    public interface Keyed<K> {
        K getKey();
    }
}
