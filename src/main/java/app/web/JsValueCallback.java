package app.web;

import android.webkit.ValueCallback;

import app.functional.Callback;

/**
 * Hands the result of an evaluated script to a callback.
 */
public final class JsValueCallback implements ValueCallback<String> {
    public final Callback callback;

    public JsValueCallback(Callback callback) {
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onReceiveValue(String value) {
        callback.invoke(value);
    }
}
