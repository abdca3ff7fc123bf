package bluetooth.search;

import android.os.Bundle;

import listener.ActionListener;

import messaging.MessageSender;

/**
 * Callback的消息处理
 */
public final class CallbackMessenger implements ActionListener {
    /**
     * Listener calls map to codes: hide 1, show 2, dismiss 3, and result 4 with the DeviceResult
     * stored under "extra.search.result".
     */
    public final MessageSender messenger;

    public CallbackMessenger(MessageSender messenger) {
        this.messenger = messenger;
    }

    @Override
    public void show() {
        messenger.send(2, null);
    }

    @Override
    public void handle(DeviceResult result) {
        Bundle data = new Bundle();
        data.putParcelable("extra.search.result", result);

        messenger.send(4, data);
    }

    @Override
    public void hide() {
        messenger.send(1, null);
    }

    @Override
    public void dismiss() {
        messenger.send(3, null);
    }
}
