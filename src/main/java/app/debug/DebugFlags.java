/*
 * Keeps a singleton with one observable Boolean debug preference, which starts as false. Beside it
 * sits a reflected property reference that names that preference.
 */
package app.debug;

import app.observable.ObservableProperty;
import app.observable.ReadWriteProperty;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * Holds the debug preference switched on and off together with AppSettings' debugging flag.
 */
public final class DebugFlags {
    public static final DebugFlags INSTANCE = new DebugFlags();

    /**
     * The single entry names the debugPreference property and its getter's JVM signature, which
     * returns a Boolean.
     */
    public static final KProperty[] delegatedProperties = new KProperty[]{
            new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DebugFlags.class),
                    "debugPreference", "getDebugPreference()Z")
    };

    public static final ReadWriteProperty<Object, Boolean> debugPreferenceDelegate =
            new ObservableProperty<Boolean>(Boolean.FALSE) {
                // The change hook is empty, so changing the value only stores it and nothing else
                // reacts.
                @Override
                public void afterChange(KProperty property, Boolean oldValue, Boolean newValue) {
                }
            };

    private DebugFlags() {
    }
}
