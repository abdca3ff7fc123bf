/*
 * When the fragment becomes active while resumed, looks up the setup result stored in
 * MergeInfoStore under its printerType, sends it to the page as a "printerSetupResult" event, and
 * then removes that entry so the same result is not sent again. The lookup and the removal each
 * lock the store instance that also guards infoByKey.
 */
package app.scanner;

import app.action.PageEventProducer;
import app.auth.PrinterType;
import app.base.InstructionFragment;
import app.device.MergeInfoStore;
import app.log.Logger;
import app.measurement.ViewUtils;

import org.json.JSONObject;

public final class PrinterSetupFragment extends InstructionFragment {

    public final String logTag = PrinterSetupFragment.class.getSimpleName();

    public PrinterType printerType;

    @Override
    public void onBecomeActive() {
        super.onBecomeActive();
        /** resume 前は何もしない */
        if (!isResumed()) {
            Logger.log(logTag,
                    "checkSetupState(): Not resumed yet, ignore.", null, false, 12);
            return;
        }

        // printerType must be assigned before activation; when it is null nothing is looked up,
        // sent or removed.
        if (printerType == null) {
            Logger.log(logTag,
                    "checkSetupState(): No printer type data. Ignore", null, false, 12);
            return;
        }
        MergeInfoStore store = MergeInfoStore.INSTANCE;
        JSONObject setupInfo;
        // Lookup and removal below are separate locked steps on the same store instance that
        // guards infoByKey.
        synchronized (store) {
            // Null here means no result has been stored for this printer type yet, which is
            // handled just below.
            setupInfo = MergeInfoStore.infoByKey.get(printerType);
        }
        if (setupInfo == null) {
            Logger.log(logTag,
                    "checkSetupState(): No setup info. Ignore", null, false, 12);
            return;
        }
        Logger.log(logTag, "checkSetupState(): notify info: " + setupInfo, null, false, 12);
        PageEventProducer registry = getEventProducer();
        // Without an event producer the event is skipped, but execution still falls through to the
        // removal below.
        if (registry != null) {
            registry.triggerEvent("printerSetupResult",
                    ViewUtils.jsonToMap(setupInfo));
        }
        /** 通知済みの設定結果を消す */
        synchronized (store) {
            MergeInfoStore.infoByKey.remove(printerType);
        }
    }

}
