/*
 * Runnable that carries one of three deferred jobs, chosen by the constructor used. It can send
 * Wi-Fi credentials for a selected router through the fragment's controller, run a JavaScript
 * string in a web view, or add a callback item to a registered callback package. The three jobs
 * share the owner, payload and text fields, and run reads them back with casts, so each field's
 * real type depends on the action code.
 */
package app.printer;

import java.util.LinkedHashMap;

import app.callback.CallbackPackage;
import app.callback.CallbackPackageItem;
import app.callback.URLEventCallbackCenter;
import app.functional.Callback;
import app.log.Logger;
import app.printer.SunmiWifiSearchingFragment;
import kotlin.jvm.internal.Intrinsics;
import app.web.JsValueCallback;
import entity.Router;
import jp.alverex.android.espwebui.EleWebView;

public final class PostedAction implements Runnable {
    // Selects which action runs; set by the constructor that was used.
    public final int action;
    public final Object owner;
    public final Object payload;
    public final String text;

    /**
     * For action 0, owner is the fragment, payload is the chosen router and text is the password.
     */
    public PostedAction(SunmiWifiSearchingFragment fragment, Router router, String pass) {
        this.action = 0;
        this.owner = fragment;
        this.payload = router;
        this.text = pass;
    }

    /**
     * For action 1, text holds the script and payload holds the callback, which may be null.
     */
    public PostedAction(EleWebView eleWebView, String js, Callback callback) {
        this.action = 1;
        this.owner = eleWebView;
        this.text = js;
        this.payload = callback;
    }

    /**
     * For action 2, text is the callback id that is looked up as a key in the packages map.
     */
    public PostedAction(URLEventCallbackCenter center, String callbackId, CallbackPackageItem item) {
        this.action = 2;
        this.owner = center;
        this.text = callbackId;
        this.payload = item;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                SunmiWifiSearchingFragment fragment = (SunmiWifiSearchingFragment) owner;
                Router router = (Router) payload;
                String pass = text;
                // The connecting dialog is shown before sendCredentials starts.
                fragment.showConnectingDialog();
                // The router's SSID is passed as its raw bytes, not as a string.
                fragment.getController().sendCredentials(fragment.getPrinterAddress(), router.ssidBytes, pass);
                return;
            }
            case 1: {
                EleWebView eleWebView = (EleWebView) owner;
                String js = text;
                Callback callback = (Callback) payload;
                // Logs the script with a "runJS: " prefix, tagged with the web view's simple class
                // name, before evaluating it.
                Logger.log(eleWebView.getClass().getSimpleName(), Intrinsics.stringPlus("runJS: ", js), null, false, 12);
                // With no callback the script's result is dropped. Otherwise the callback is
                // wrapped so that it receives the result.
                eleWebView.evaluateJavascript(js, callback != null ? new JsValueCallback(callback) : null);
                return;
            }
            default: {
                URLEventCallbackCenter center = (URLEventCallbackCenter) owner;
                String callbackId = text;
                CallbackPackageItem item = (CallbackPackageItem) payload;
                // Locks on the center instance while it reads the static packages map and adds to
                // the package's callback list.
                synchronized (center) {
                    Object callbackPackage = ((LinkedHashMap) URLEventCallbackCenter.packages).get(callbackId);
                    // The id must already be registered. A missing entry fails here with a
                    // NullPointerException; no package is created for it.
                    Intrinsics.checkNotNull(callbackPackage);
                    ((CallbackPackage) callbackPackage).callbacks.add(item);
                }
                return;
            }
        }
    }
}
