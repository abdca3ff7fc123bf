package messaging;

import android.os.Bundle;

/**
 * Sends a coded message, with optional data, to whoever waits for a search's progress.
 */
public interface MessageSender {
    void send(int code, Bundle data);
}
