/*
 * Reads string settings from the private shared-preferences file smartboss_pref, keyed by the
 * constant names of PreferenceKey, and returns the caller's default when the entry is absent or
 * unreadable.
 */
package io.dalnenor.app.android.smartboss.util;

import android.content.Context;

public final class PreferenceStore {

    public static final PreferenceStore INSTANCE = new PreferenceStore();

    /**
     * Each constant's name() is the stored key, so renaming a constant stops it from finding
     * previously saved values.
     */
    public enum PreferenceKey {
        LAST_VISITED_SHOP_URL,

        USER_TOKEN,

        MERCHANT_ID,

        SHOP_HOST_APP_ID,

        SHOP_ID,

        UI_CONFIG_FILE_NAME,
        EVENT_CONFIG_FILE_NAME,

        CUSTOM_BASE_URL,

        CUSTOM_APP_SCHEME;
    }

    private PreferenceStore() { }

    public final String getPreference(PreferenceKey key, Context context, String defaultValue) {
        try {
            String string = context.getSharedPreferences(
                        "smartboss_pref",
                        Context.MODE_PRIVATE)
                    .getString(
                            key.name(),
                            defaultValue);
            if (string != null) {
                defaultValue = string;
            }
        } catch (ClassCastException e) {
            // The stored value is not a string; fall back to the default.
        }
        return defaultValue;
    }
}
