/*
 * Stands in for the analytics service that tracked events go to, which this tree does not name
 * and which is not rebuilt here: a Tracker that records each event with its parameters in the
 * app's log instead of sending it.
 */
package analytics;

import android.util.Log;

import java.util.Map;

import tracking.Tracker;

/**
 * Logs each tracked event at info level under the tag "LogTracker", as its name, a space and its
 * params, e.g. "order_paid {amount=1250, currency=JPY}".
 */
public final class LogTracker implements Tracker {
    @Override
    public void track(String name, Map<String, ?> params) {
        Log.i("LogTracker", name + " " + params);
    }
}
