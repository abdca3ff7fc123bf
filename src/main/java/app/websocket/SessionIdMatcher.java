/*
 * Predicate that matches a SocketSession whose id equals the stored id, used to remove that
 * session from a list.
 */
package app.websocket;

import app.functional.Callback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SessionIdMatcher extends Lambda implements Callback {

    public final String sessionId;

    public Boolean invoke(SocketSession it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Boolean.valueOf(Intrinsics.areEqual(it.getId(), this.sessionId));
    }

    public SessionIdMatcher(String sessionId) {
        super(1);
        this.sessionId = sessionId;
    }

    @Override
    public Object invoke(Object o) {
        // Untyped entry point; a non-SocketSession argument throws ClassCastException.
        return this.invoke((SocketSession)o);
    }
}
