/*
 * Singleton that groups result callbacks into packages keyed by a hash and runs their bookkeeping
 * on one background HandlerThread. generateResultCallback creates an item for an existing package
 * and posts a PostedAction for it; seal posts a SealPackageTask. The returned ResultCallback posts
 * each result as a DispatchTask, all on the same handler queue. completePackage merges a package's
 * item results, fires its trigger and drops the package.
 */
package app.callback;

import android.os.Handler;
import android.os.HandlerThread;

import app.log.Logger;
import app.printer.PostedAction;
import app.tasks.SealPackageTask;

import java.util.LinkedHashMap;
import java.util.Map;

import app.functional.Callback;

public final class URLEventCallbackCenter {
    public static final URLEventCallbackCenter INSTANCE = new URLEventCallbackCenter();
    public static final HandlerThread HANDLER_THREAD = new HandlerThread("jp.alverex.android.URLEventCallbackCenter.HandlerThread");
    public static final kotlin.Lazy handlerLazy = kotlin.LazyKt.lazy(HandlerProvider.INSTANCE);
    public static final Map<String, CallbackPackage> packages;

    public Handler getHandler() {
        return (Handler) handlerLazy.getValue();
    }

    public void scheduleRemoval(String hash) {
        getHandler().post(new SealPackageTask(this, hash));
    }

    /**
     * Seals the package of hash: no more items join it, and it completes once all its items have
     * finished. Runs on the handler thread, after the items posted before it.
     */
    public void seal(String hash) {
        scheduleRemoval(hash);
    }

    public Callback<Map<String, ? extends Object>, kotlin.Unit> generateResultCallback(String hash, Callback<? super String, kotlin.Unit> callback) {
        synchronized (this) {
            // A missing package yields the discarding EmptyMapCallback instead of a new item.
            if (packages.get(hash) == null) {
                Logger.log("URLEventCallbackCenter", kotlin.jvm.internal.Intrinsics.stringPlus("generateResultCallback(): Ignore: no such pacakge, eventId=", hash), null, false, 12);
                return EmptyMapCallback.INSTANCE;
            }
        }

        // The item id is the hash plus the current nanoTime, e.g. "h_123456"; the item starts
        // unfinished with an empty result.
        CallbackPackageItem item = new CallbackPackageItem(hash + "_" + System.nanoTime(), hash, false, (Map) kotlin.collections.MapsKt.emptyMap());
        ResultCallback cb = new ResultCallback(item, callback, hash);
        // Posted before the callback is returned, so on the FIFO handler queue this action runs
        // ahead of any result that callback later posts.
        getHandler().post(new PostedAction(this, hash, item));
        return cb;
    }

    public void completePackage(String hash) {
        CallbackPackage pkg = (CallbackPackage) packages.get(hash);
        if (pkg != null) {
            Map result = (Map) (new LinkedHashMap());

            // Results merge in list order, so a later item's key overwrites an earlier one: {a=1}
            // then {a=2, b=3} gives {a=2, b=3}.
            for (CallbackPackageItem item : pkg.callbacks) {
                result.putAll(item.result);
            }

            // Added last, so it replaces any "hash" key an item supplied.
            result.put("hash", hash);
            String id = "URLEventCallbackCenter";
            String msg = "completPackage(" + hash + "): " + pkg.trigger + " name=" + pkg.eventName + ", result=" + result;
            Logger.log(id, msg, null, false, 12);
            pkg.trigger.invoke(pkg.eventName, result);
            pkg.callbacks.clear();
            packages.remove(hash);
        }
    }

    static {
        packages = (Map) (new LinkedHashMap());
    }
}
