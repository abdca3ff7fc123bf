/*
 * Coroutine dispatcher that runs each block by posting it to an Android Handler. Every instance is
 * paired with an immediate variant, built in its constructor. The immediate variant skips the post
 * when the caller already runs on the handler's looper, and it is its own immediate dispatcher.
 */
package app.handler;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.MainCoroutineDispatcher;

import java.util.Objects;

/**
 * Dispatcher which schedules tasks on [handler].
 *
 * @param handler a handler.
 * @param name an optional name for debugging.
 * @property immediate A flag to control eager dispatch.
 */
public final class HandlerDispatcher extends BaseDispatcher {

    @NonNull
    public final Handler handler;

    @Nullable
    public final String dispatcherName;
    public final boolean immediate;

    private volatile HandlerDispatcher _immediate;

    @NonNull
    public final HandlerDispatcher immediateDispatcher;

    @NonNull
    @Override
    public MainCoroutineDispatcher getImmediate() {
        return immediateDispatcher;
    }

    public HandlerDispatcher(@NonNull Handler handler, @Nullable String dispatcherName, boolean immediate) {
        super(null);
        this.handler = handler;
        this.dispatcherName = dispatcherName;
        this.immediate = immediate;
        // An immediate instance points to itself, which ends the construction chain. A
        // non-immediate one builds exactly one extra instance with immediate set to true, and that
        // instance points to itself.
        this._immediate = immediate ? this : null;
        HandlerDispatcher dispatcher = this._immediate;
        if (dispatcher == null) {
            dispatcher = new HandlerDispatcher(handler, dispatcherName, true);
            this._immediate = dispatcher;
        }
        this.immediateDispatcher = dispatcher;
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hashing use only the handler's identity, so the two dispatchers of a pair
        // compare equal despite their different immediate flags.
        return other instanceof HandlerDispatcher && ((HandlerDispatcher) other).handler == handler;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(handler);
    }

    @NonNull
    @Override
    public String toString() {
        String str = toStringInternalImpl();
        if (str != null) return str;
        str = dispatcherName;
        if (str == null) {
            str = handler.toString();
        }
        // With no library name and no dispatcherName, the handler's own string is used, and
        // ".immediate" is appended for the immediate variant.
        return immediate ? str + ".immediate" : str;
    }

    @Override
    public void dispatch(@NonNull CoroutineContext context, @NonNull Runnable block) {
        handler.post(block);
    }

    @Override
    public boolean isDispatchNeeded(@NonNull CoroutineContext context) {
        // A non-immediate dispatcher always asks for a post. An immediate one returns false only
        // when the calling thread's looper is the handler's looper, and then the block runs in
        // place.
        return !immediate || !Objects.equals(Looper.myLooper(), handler.getLooper());
    }
}
