/*
 * Packs one of four background jobs and its arguments into a Runnable, so a caller can hand it to
 * an executor and have run() carry out the job later. Each constructor fixes kind and stores its
 * four arguments in first to fourth in order, and run() casts them back by kind. One job hands a
 * transport event to a backend looked up by name, inside the scheduler's guard. One marks a
 * callback item finished in the shared callback center, and completes its package once the package
 * is sealed and holds no unfinished item. Two keep a dispatcher's pending table by key: one
 * registers an entry with both flags false, and the other updates the flags and delivers and
 * removes the entry once it counts as complete.
 */
package app.dispatch;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import app.callback.CallbackPackage;
import app.callback.CallbackPackageItem;
import app.callback.URLEventDispatcher;
import app.callback.NextRoutableEvent;
import app.callback.PendingNextRoutableEventInfo;
import app.callback.URLEventCallbackCenter;

import app.functional.Callback;

import app.log.Logger;

import app.router.RouterConfig;

import event.EventSender;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.TransportScheduleCallback;

import com.google.android.datatransport.runtime.backends.TransportBackend;

import kotlin.jvm.internal.Intrinsics;

/**
 * DispatchTask - 按 kind 区分的多个后台任务，参数保存在 first 到 fourth 中。
 */
public final class DispatchTask implements Runnable {

    /**
     * Set only by the constructor that was used; run() picks its branch by this value.
     */
    public final int kind;
    /**
     * Since each constructor takes typed parameters for its kind, the casts in run() match the
     * values stored here.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    @Override
    public final void run() {
        // kind is set only by the constructors: 0 for the DefaultScheduler overload, 1 for callback
        // completion, 2 for flag updates, 3 for registering a pending event. Kind 3 has no case of
        // its own and runs in the default branch.
        switch (kind) {
            case 0: {
                DefaultScheduler scheduler = (DefaultScheduler) first;
                TransportContext transportContext = (TransportContext) second;
                TransportScheduleCallback scheduleCallback = (TransportScheduleCallback) third;
                EventInternal transportEvent = (EventInternal) fourth;
                // This check sits before the try, so a null scheduler leaves run() as a
                // NullPointerException instead of being logged.
                Objects.requireNonNull(scheduler);
                try {
                    // The backend is chosen by the name from transportContext.getBackendName(). If no backend has that
                    // name, the event is logged and dropped, and nothing is sent.
                    TransportBackend transport = scheduler.backends.get(transportContext.getBackendName());
                    if (transport == null) {
                        String message =
                                String.format(
                                        "Transport backend '%s' is not registered", transportContext.getBackendName());
                        DefaultScheduler.LOGGER.warning(message);
                        // 异常对象只被创建，不会抛出
                        new IllegalArgumentException(message);
                    } else {
                        // The backend decorates the event first, and ScheduleTask is given the
                        // decorated event, not the original.
                        EventInternal encodedEvent = transport.decorate(transportEvent);
                        scheduler.guard.runCriticalSection(
                                new ScheduleTask(scheduler, transportContext, encodedEvent));
                    }
                    Objects.requireNonNull(scheduleCallback);
                } catch (Exception e) {
                    // Any exception from the lookup, the decoration or the critical section ends
                    // here: only its message is logged, and run() returns normally.
                    DefaultScheduler.LOGGER.warning("Error scheduling event " + e.getMessage());
                    Objects.requireNonNull(scheduleCallback);
                }
                return;
            }
            case 1: {
                CallbackPackageItem item = (CallbackPackageItem) first;
                Map map = (Map) second;
                Callback action = (Callback) third;
                String callbackId = (String) fourth;
                // The item, the result map and the callback id must be non-null, but the action
                // may be null, which is tested after the lock is released.
                Intrinsics.checkNotNullParameter(item, "$item");
                Intrinsics.checkNotNullParameter(map, "$result");
                Intrinsics.checkNotNullParameter(callbackId, "$callbackId");
                URLEventCallbackCenter center = URLEventCallbackCenter.INSTANCE;
                // The lookup and the update both hold the center's lock, so two completions for
                // the same package see each other's isFinished flags; the action runs after the
                // lock is released.
                synchronized(center) {
                    Map<String, CallbackPackage> packages = URLEventCallbackCenter.packages;
                    String packageId = item.callbackId;
                    // If no package is stored under item.callbackId, no marking is done, but the
                    // action still runs.
                    if (((LinkedHashMap)packages).get(packageId) != null) {
                        Object callbackPackage = ((LinkedHashMap)packages).get(item.callbackId);
                        Intrinsics.checkNotNull(callbackPackage);
                        // Linear search by id: for callbacks with ids a, b, c and item.id b, index
                        // ends at 1; with no match it stays -1, which is logged, and nothing is
                        // marked.
                        int index = -1;
                        int position = 0;
                        for (CallbackPackageItem candidate : ((CallbackPackage)callbackPackage).callbacks) {
                            if (Intrinsics.areEqual(candidate.id, item.id)) {
                                index = position;
                                break;
                            }
                            position++;
                        }
                        Logger.log("URLEventCallbackCenter", Intrinsics.stringPlus("markCompletion(): found callback index: ", index), null, false, 12);
                        if (index != -1) {
                            callbackPackage = ((LinkedHashMap)packages).get(item.callbackId);
                            Intrinsics.checkNotNull(callbackPackage);
                            // A second completion for the same item throws when
                            // RouterConfig.enabled is set; otherwise it is only logged, and the
                            // first result is kept.
                            if (((CallbackPackage)callbackPackage).callbacks.get(index).isFinished) {
                                if (RouterConfig.enabled) {
                                    throw new IllegalStateException("callback " + item.id + " is marked several times.");
                                }
                                Logger.log("URLEventCallbackCenter", Intrinsics.stringPlus("markCompletion(): ", "callback: " + index + " has already finished."), null, false, 12);
                            } else {
                                Logger.log("URLEventCallbackCenter", "markCompletion(): finish callback " + index + " of " + packageId + " result=" + map, null, false, 12);
                                callbackPackage = ((LinkedHashMap)packages).get(item.callbackId);
                                Intrinsics.checkNotNull(callbackPackage);
                                CallbackPackageItem finished = ((CallbackPackage)callbackPackage).callbacks.get(index);
                                Objects.requireNonNull(finished);
                                // The flag and the result are written to the package's own item at
                                // index, which is matched by id and need not be the same object as
                                // item.
                                finished.isFinished = true;
                                finished.result = map;
                                callbackPackage = ((LinkedHashMap)packages).get(item.callbackId);
                                Intrinsics.checkNotNull(callbackPackage);
                                // An unsealed package is never completed here, even when every
                                // item in it is finished.
                                if (((CallbackPackage)callbackPackage).isSealed) {
                                    callbackPackage = ((LinkedHashMap)packages).get(item.callbackId);
                                    Intrinsics.checkNotNull(callbackPackage);
                                    Iterator<CallbackPackageItem> remaining = ((CallbackPackage)callbackPackage).callbacks.iterator();
                                    CallbackPackageItem unfinished = null;
                                    while (remaining.hasNext()) {
                                        CallbackPackageItem next = remaining.next();
                                        if (!next.isFinished) {
                                            unfinished = next;
                                            break;
                                        }
                                    }
                                    // With items [finished, finished], unfinished stays null and
                                    // completePackage runs; with [finished, open] the scan stops
                                    // at the second item, and the package waits for a later
                                    // completion.
                                    if (unfinished == null) {
                                        Logger.log("URLEventCallbackCenter", Intrinsics.stringPlus("markCompletion(): ", Intrinsics.stringPlus("now complete package ", packageId)), null, false, 12);
                                        center.completePackage(packageId);
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs whether or not the package or the item was found, with callbackId as its
                // argument.
                if (action != null) {
                    action.invoke(callbackId);
                }
                return;
            }
            case 2: {
                URLEventDispatcher eventBus = (URLEventDispatcher) first;
                String key = (String) second;
                Boolean handled = (Boolean) third;
                Boolean triggered = (Boolean) fourth;
                Intrinsics.checkNotNullParameter(eventBus, "this$0");
                Intrinsics.checkNotNullParameter(key, "$key");
                // A key with no pending entry makes this job do nothing.
                PendingNextRoutableEventInfo pending = eventBus.pending.get(key);
                if (pending != null) {
                    // A null Boolean leaves that flag as it was, so a caller can update one flag
                    // alone.
                    if (handled != null) {
                        pending.eventHandled = handled.booleanValue();
                    }
                    if (triggered != null) {
                        pending.eventFeedbackTriggered = triggered.booleanValue();
                    }
                }
                if (pending != null) {
                    // With waitUntilDone true, handled true and triggered false, complete is false
                    // and the entry stays; a later update that sets triggered true delivers it.
                    // With waitUntilDone false, handled true is enough.
                    boolean complete = pending.event.waitUntilDone ? pending.eventHandled && pending.eventFeedbackTriggered : pending.eventHandled;
                    if (complete) {
                        // Delivery comes before removal, so if deliver throws, the entry stays in
                        // the table.
                        eventBus.deliver(pending.event.url, pending.sender);
                        eventBus.pending.remove(key);
                    }
                }
                return;
            }
            default: {
                URLEventDispatcher eventBus = (URLEventDispatcher) first;
                String key = (String) second;
                NextRoutableEvent event = (NextRoutableEvent) third;
                EventSender sender = (EventSender) fourth;
                Intrinsics.checkNotNullParameter(eventBus, "this$0");
                Intrinsics.checkNotNullParameter(key, "$key");
                Intrinsics.checkNotNullParameter(event, "$event");
                Intrinsics.checkNotNullParameter(sender, "$sender");
                // put replaces any entry already stored under this key, with both flags reset to
                // false, so flag updates made for that key before this point are lost.
                eventBus.pending.put(key, new PendingNextRoutableEventInfo(event, sender, false, false));
            }
        }
    }
    /**
     * Completion job; callback may be null and is invoked with callbackId after the marking.
     */
    public DispatchTask(CallbackPackageItem item, Map result, Callback callback, String callbackId) {
        kind = 1;
        this.first = item;
        this.second = result;
        this.third = callback;
        this.fourth = callbackId;
    }

    public DispatchTask(URLEventDispatcher eventBus, String key, NextRoutableEvent event, EventSender sender) {
        kind = 3;
        this.first = eventBus;
        this.second = key;
        this.third = event;
        this.fourth = sender;
    }

    /**
     * Flag update job; passing null for either Boolean leaves that flag unchanged on the pending
     * entry.
     */
    public DispatchTask(URLEventDispatcher eventBus, String key, Boolean eventHandled, Boolean eventFeedbackTriggered) {
        kind = 2;
        this.first = eventBus;
        this.second = key;
        this.third = eventHandled;
        this.fourth = eventFeedbackTriggered;
    }

    /**
     * The argument order (listener before event) differs from DefaultScheduler.schedule. Callers must
     * pass scheduleCallback third and transportEvent fourth.
     */
    public DispatchTask(DefaultScheduler scheduler, TransportContext transportContext, TransportScheduleCallback scheduleCallback, EventInternal transportEvent) {
        kind = 0;
        this.first = scheduler;
        this.second = transportContext;
        this.third = scheduleCallback;
        this.fourth = transportEvent;
    }
}
