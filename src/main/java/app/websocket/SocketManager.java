/*
 * Turns a SocketRequest into a session, keeps it in the shared sessions list while it runs, and
 * drops it once it reports. connect picks WifiSession or WebViewSocket by request type, gives the
 * session a fresh random UUID, and wraps the caller's callback in a WifiCallback or UrlCallback
 * that carries the same id. When the session reports, that wrapper forwards the result and then
 * removes every listed session with that id. List changes lock a SocketManager monitor: connect
 * locks the receiver and the callbacks lock instance.
 */
package app.websocket;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import kotlin.NoWhenBranchMatchedException;
import app.functional.Callback;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

// Starts connection sessions and keeps them until they report a result.

public final class SocketManager {

    public static final SocketManager instance = new SocketManager();
    /**
     * Shared by all calls, and read or changed in this file only inside synchronized blocks.
     */
    public static final List<SocketSession> sessions = new ArrayList<>();

    public final void connect(SocketRequest request, Context context, Function1<? super SocketResult, Unit> callback)
            throws IOException {
        Intrinsics.checkNotNullParameter(context, "context");

        final SocketSession session;
        if (request instanceof SocketRequest.WifiRequest) {
            String uuid = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
            session = new WifiSession( uuid, ((SocketRequest.WifiRequest)request).ssid, new WifiCallback(callback, uuid));
        } else if (request instanceof SocketRequest.UrlRequest) {
            String uuid = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
            session = new WebViewSocket(uuid, ((SocketRequest.UrlRequest)request).url, new UrlCallback(callback, uuid));
        } else {
            // Reached for a null request or for any other SocketRequest subclass.
            throw new NoWhenBranchMatchedException();
        }

        // Added before start because WifiSession reports inside start. Adding it afterwards would
        // let the removal run first and leave the finished session listed.
        synchronized (this) {
            sessions.add(session);
        }

        // An IOException from start propagates to the caller of connect.
        session.start(context);
    }


    public static final class WifiCallback extends Lambda implements Callback {
        public final Function1<SocketResult, Unit> callback;
        public final String id;

        @Override
        public Object invoke(Object value) {
            SocketResult res = (SocketResult) value;
            Intrinsics.checkNotNullParameter(res, "res");
            // The caller hears the result before the session is removed. If that callback throws,
            // the removal is skipped.
            this.callback.invoke(res);
            SocketManager manager = SocketManager.instance;
            String sessionId = this.id;
            synchronized (manager) {
                CollectionsKt.removeAll(SocketManager.sessions, new SessionIdMatcher(sessionId));
            }
            return Unit.INSTANCE;
        }


        public WifiCallback(Function1<? super SocketResult, Unit> callback, String id) {
            super(1);
            this.callback = (Function1<SocketResult, Unit>) callback;
            this.id = id;
        }
    }


    /**
     * Behaves the same as WifiCallback and is used for url sessions.
     */
    public static final class UrlCallback extends Lambda implements Callback {
        public final Function1<SocketResult, Unit> callback;
        public final String id;

        @Override
        public Object invoke(Object value) {
            SocketResult res = (SocketResult) value;
            Intrinsics.checkNotNullParameter(res, "res");
            this.callback.invoke(res);
            SocketManager manager = SocketManager.instance;
            String sessionId = this.id;
            synchronized (manager) {
                CollectionsKt.removeAll(SocketManager.sessions, new SessionIdMatcher(sessionId));
            }
            return Unit.INSTANCE;
        }


        public UrlCallback(Function1<? super SocketResult, Unit> callback, String id) {
            super(1);
            this.callback = (Function1<SocketResult, Unit>)callback;
            this.id = id;
        }
    }
}
