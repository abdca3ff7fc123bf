package app.ble.printer;

import response.UnnotifyResponse;

/**
 * Ignores the disable-notify result; enableNotifyAndSend enables notify regardless.
 */
public class NoOpCallback implements UnnotifyResponse {
    public NoOpCallback(BtBlePresenter btBlePresenter) {
    }

    @Override
    public void onResponse(int code) {
    }
}
