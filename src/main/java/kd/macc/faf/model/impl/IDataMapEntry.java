package kd.macc.faf.model.impl;

import java.util.AbstractMap;

/**
 * A key and a value, such as a task's status and its message.
 */
public class IDataMapEntry<K, V> extends AbstractMap.SimpleImmutableEntry<K, V> {

    public IDataMapEntry(K key, V value) {
        super(key, value);
    }
}
