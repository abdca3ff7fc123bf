package core;

import android.content.Context;

/**
 * The application context used by the Bluetooth search; null until someone assigns it.
 */
public final class AppContextHolder {
    public static Context context;

    private AppContextHolder() {
    }
}
