package app.websocket;

import android.content.Context;

import java.io.IOException;

// A connection session that reports its result through its callback once started.

public interface SocketSession {
    /**
     * SocketManager uses this id to remove the session once it reports.
     */
    String getId();

    void start(Context context) throws IOException;
}
