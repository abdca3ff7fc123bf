package app.event;

import android.content.Context;

import app.device.ComponentFactory;
import app.device.ComponentFactoryRegistry;
import app.device.ComponentOutcome;
import app.device.ScanResult;
import app.device.ScannerHost;

import app.lazy.h_2;

import t2.x7_2;

import app.functional.a_2;
import app.functional.l_2;

import java.util.Map;

/**
 * Reports a scan result to callback once, then unregisters itself and runs onComplete.
 */
public final class ResultReporter implements ComponentFactory {
    public final l_2<Map<String, ? extends Object>, h_2> callback;
    public final String key;
    public final a_2<h_2> onComplete;

    @Override
    public ComponentOutcome create(ScanResult result, Context context, ScannerHost host) {
        Map map;
        if (result instanceof ScanResult.Value) {
            map = p7.l_2.K(new o7.c_2[]{
                    new o7.c_2<>("status", 0), new o7.c_2<>("code", ((ScanResult.Value)result).content)
            });
        } else {
            // Any ScanResult that is neither Value nor Empty throws before callback runs.
            if (!(result instanceof ScanResult.Empty)) {
                throw new x7_2(1);
            }

            map = p7.l_2.K(new o7.c_2[]{
                    new o7.c_2<>("status", 1), new o7.c_2<>("code", "")
            });
        }
        callback.g(map);

        // Unregister this reporter before signalling completion
        synchronized (ComponentFactoryRegistry.INSTANCE) {
            ComponentFactoryRegistry.factories.remove(key);
        }
        onComplete.a();

        // Always returns Pending, whatever the result was.
        return (ComponentOutcome)ComponentOutcome.Pending.INSTANCE;
    }

    public ResultReporter(String key, l_2<? super Map<String, ? extends Object>, h_2> callback, a_2<h_2> onComplete) {
        this.key = key;
        this.callback = (l_2<Map<String, ? extends Object>, h_2>)callback;
        this.onComplete = onComplete;
    }
}
