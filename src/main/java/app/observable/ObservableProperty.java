package app.observable;

import e8.g_2;

import x.e_2;

/**
 * Stores a single value and reports every write to afterChange.
 */
public abstract class ObservableProperty<V> implements ReadWriteProperty<Object, V> {
    public V value;

    public ObservableProperty(V initialValue) {
        this.value = initialValue;
    }

    @Override
    public V getValue(Object thisRef, g_2<?> property) {
        e_2.e(property, "property");
        return this.value;
    }

    @Override
    public void setValue(Object thisRef, g_2<?> property, V value) {
        e_2.e(property, "property");
        V oldValue = this.value;
        this.value = value;
        // Runs after the new value is stored, even when it equals the old one.
        this.afterChange(property, oldValue, value);
    }

    public abstract void afterChange(g_2<?> property, V oldValue, V newValue);
}
