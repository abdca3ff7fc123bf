/*
 * Read and write contract for a property delegated to another object.
 */
package app.observable;

import kotlin.reflect.KProperty;

public interface ReadWriteProperty<T, V> {
    V getValue(T thisRef, KProperty<?> property);

    void setValue(T thisRef, KProperty<?> property, V value);
}
