/*
 * Stores a property's value; each write replaces it and then calls the subclass's afterChange with
 * the old and new values.
 */
package app.observable;

import kotlin.reflect.KProperty;

import kotlin.jvm.internal.Intrinsics;

public abstract class ObservableProperty<V> implements ReadWriteProperty<Object, V> {
    public V value;

    public ObservableProperty(V initialValue) {
        this.value = initialValue;
    }

    @Override
    public V getValue(Object thisRef, KProperty<?> property) {
        Intrinsics.checkNotNullParameter(property, "property");
        return this.value;
    }

    @Override
    public void setValue(Object thisRef, KProperty<?> property, V value) {
        Intrinsics.checkNotNullParameter(property, "property");
        V oldValue = this.value;
        this.value = value;
        // Runs after the field is updated, so reading the value inside the hook gives the new one.
        this.afterChange(property, oldValue, value);
    }

    public abstract void afterChange(KProperty<?> property, V oldValue, V newValue);
}
