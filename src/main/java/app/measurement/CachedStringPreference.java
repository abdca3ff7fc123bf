/*
 * Caches one string preference under a fixed key, read from the preferences of store. The first
 * getValue call loads the value with a null default, and later calls return the cached copy. set
 * writes through with apply() and updates the cache, so later reads do not go back to storage.
 */
package app.measurement;

import android.content.SharedPreferences;

import checks.Arguments;

public final class CachedStringPreference {
    public boolean loaded;
    public String cachedValue;
    public final com.google.android.gms.measurement.internal.c_2 store;
    public final String key;

    public CachedStringPreference(com.google.android.gms.measurement.internal.c_2 store, String key) {
        this.store = store;
        Arguments.validate(key);
        this.key = key;
    }

    public final String getValue() {
        if (!loaded) {
            loaded = true;
            cachedValue = store.o().getString(key, null);
        }
        return cachedValue;
    }

    public final void set(String value) {
        SharedPreferences.Editor edit = store.o().edit();
        edit.putString(key, value);
        edit.apply();
        cachedValue = value;
    }
}
