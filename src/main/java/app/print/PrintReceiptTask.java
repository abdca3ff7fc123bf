package app.print;

import app.device.ListenerRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted by the "print-receipt" event: hands the receipt content to every registered result
 * listener as PrintXml (MainActivity passes it on to the printing service).
 */
public final class PrintReceiptTask implements Runnable {
    public final String content;

    public PrintReceiptTask(String content) {
        this.content = content;
    }

    @Override
    public void run() {
        ListenerRegistry.ActionResult result = new ListenerRegistry.ActionResult.PrintXml(content);
        // A copy, so a listener may unregister itself while it is called.
        List<ListenerRegistry.Listener> listeners = new ArrayList<>(ListenerRegistry.listeners);
        for (ListenerRegistry.Listener listener : listeners) {
            listener.onResult(result);
        }
    }
}
