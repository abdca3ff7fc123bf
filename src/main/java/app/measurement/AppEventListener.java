/*
 * Callback for an event, given its origin, name, data bundle and timestamp.
 */
package app.measurement;

import android.os.Bundle;

public interface AppEventListener {
    void onEvent(String origin, String event, Bundle data, long timestamp);
}
