/*
 * Pairs a JavaScript string with an optional callback that receives a String result. Two events
 * are equal when both the script and the callback are equal.
 */
package webview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.functional.Callback;
import app.lazy.Unit;

import java.util.Objects;

/**
 * An js event which should be done in future.
 */
public final class DelayableJsEvent {
    @NonNull
    public final String js;
    @Nullable
    public final Callback<String, Unit> callback;

    public DelayableJsEvent(@NonNull String js, @Nullable Callback<? super String, Unit> callback) {
        this.js = js;
        // An unchecked cast; it holds because the callback is only ever given String values.
        this.callback = (Callback<String, Unit>) callback;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DelayableJsEvent)) return false;

        DelayableJsEvent that = (DelayableJsEvent) o;

        if (!Objects.equals(js, that.js)) return false;
        return Objects.equals(callback, that.callback);
    }

    @Override
    public int hashCode() {
        // js is non-null, so hashCode is called on it directly; a null callback contributes 0.
        int result = js.hashCode();
        result = 31 * result + (callback != null ? callback.hashCode() : 0);
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "EleWebViewDelayableJSEvent(js=" + js + ", callback=" + callback + ')';
    }
}
