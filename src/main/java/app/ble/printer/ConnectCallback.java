/*
 * Receives the outcome of the connect call that openConnection makes for one send. Code 0 means
 * success and continues to enableNotifyAndSend with the stored address, command and bytes. Any
 * other code is logged and, when a listener is set, reported through onFailure.
 */
package app.ble.printer;

import android.util.Log;

import io.oneqr.app.android.starpayorderboss.R;

import client.BleClient;
import model.DeviceProfile;
import response.ConnectResponse;

public class ConnectCallback implements ConnectResponse {
    public final BtBlePresenter presenter;
    public final String address;
    public final byte[] bytes;
    public final BleClient connection;
    public final int command;

    public ConnectCallback(BtBlePresenter btBlePresenter, BleClient connection, String macAddress, int command, byte[] bytes) {
        this.presenter = btBlePresenter;
        this.connection = connection;
        this.address = macAddress;
        this.command = command;
        this.bytes = bytes;
    }

    @Override
    public void onConnectResponse(int code, DeviceProfile profile) {
        if (code == 0) {
            String tag = "BtBlePresenter";

            Log.e(tag, "555555 connect success ");
            BtBlePresenter.enableNotifyAndSend(this.presenter, this.connection, this.address, this.command, this.bytes);
            return;
        }
        Log.e("BtBlePresenter", "555555 connect code = " + code);
        // With no listener the failure is only logged.
        if (this.presenter.listener != null) {
            // Code 0 here marks a connect failure; NotifyCallback reports 1 when notify setup runs
            // out of retries.
            this.presenter.listener.onFailure(0, this.presenter.context.getString(R.string.tip_config_fail));
        }
    }
}
