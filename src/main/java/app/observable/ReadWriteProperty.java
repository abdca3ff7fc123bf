package app.observable;

import e8.g_2;

/**
 * Reads and writes a value on behalf of thisRef.
 */
public interface ReadWriteProperty<T, V> {
    V getValue(T thisRef, g_2<?> property);

    void setValue(T thisRef, g_2<?> property, V value);
}
