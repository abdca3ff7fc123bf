/*
 * Turns search listener calls into coded messages sent through a MessageSender, so search progress
 * can be delivered as plain codes plus an optional Bundle.
 */
package bluetooth.search;

import android.os.Bundle;

import listener.BluetoothSearchResponse;

import messaging.MessageSender;

/**
 * Callback的消息处理
 */
public final class CallbackMessenger implements BluetoothSearchResponse {
    /**
     * Listener calls map to codes: started 1, stopped 2, cancelled 3, and device found 4 with the DeviceResult
     * stored under "extra.search.result".
     */
    public final MessageSender messenger;

    public CallbackMessenger(MessageSender messenger) {
        this.messenger = messenger;
    }

    @Override
    public void onSearchStopped() {
        messenger.send(2, null);
    }

    @Override
    public void onDeviceFounded(DeviceResult result) {
        // Only the found-device message carries data; the other three send null. DeviceResult is
        // Parcelable, so it goes into the Bundle directly.
        Bundle data = new Bundle();
        data.putParcelable("extra.search.result", result);

        messenger.send(4, data);
    }

    @Override
    public void onSearchStarted() {
        messenger.send(1, null);
    }

    @Override
    public void onSearchCanceled() {
        messenger.send(3, null);
    }
}
