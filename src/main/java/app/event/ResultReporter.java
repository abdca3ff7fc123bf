/*
 * Turns a scan result into a map for callback. A value gives status 0 with its content as code; an
 * empty result gives status 1 with an empty code. After reporting, it removes the registry entry
 * stored under key, then runs onComplete, and returns Pending.
 */
package app.event;

import android.content.Context;

import app.device.ScanResultProcessor;
import app.device.ScanProcessorRegistry;
import app.device.ScanOutcome;
import app.device.ScanResult;
import app.device.ScannerHost;

import kotlin.Unit;

import kotlin.NoWhenBranchMatchedException;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.Map;

public final class ResultReporter implements ScanResultProcessor {
    public final Function1<Map<String, ? extends Object>, Unit> callback;
    public final String key;
    public final Function0<Unit> onComplete;

    @Override
    public ScanOutcome create(ScanResult result, Context context, ScannerHost host) {
        Map map;
        if (result instanceof ScanResult.Value) {
            map = MapsKt.mapOf(new Pair[]{
                    new Pair<>("status", 0), new Pair<>("code", ((ScanResult.Value)result).content)
            });
        } else {
            if (!(result instanceof ScanResult.Empty)) {
                // Only Value and Empty are handled; any other ScanResult subtype throws.
                throw new NoWhenBranchMatchedException();
            }

            map = MapsKt.mapOf(new Pair[]{
                    new Pair<>("status", 1), new Pair<>("code", "")
            });
        }
        callback.invoke(map);

        // Unregister this reporter before signalling completion
        synchronized (ScanProcessorRegistry.INSTANCE) {
            ScanProcessorRegistry.factories.remove(key);
        }
        onComplete.invoke();

        // The caller always receives Pending, even though the result has already been reported
        // through callback.
        return (ScanOutcome)ScanOutcome.Pending.INSTANCE;
    }

    public ResultReporter(String key, Function1<? super Map<String, ? extends Object>, Unit> callback, Function0<Unit> onComplete) {
        this.key = key;
        this.callback = (Function1<Map<String, ? extends Object>, Unit>)callback;
        this.onComplete = onComplete;
    }
}
