/*
 * Finds BLE printers by name during an LE scan and sends them command packets over one service
 * characteristic. A send runs openConnection; on success ConnectCallback calls
 * enableNotifyAndSend, and once notify is on, NotifyCallback writes the payload through sendPacket
 * in pieces of at most 20 bytes. NotifyCallback reassembles incoming notifications into rxBuffer
 * and rxLength and counts its notify retries in retryCount. These fields live here, so every
 * callback of one presenter shares them. Results and errors go to the optional listener.
 */
package app.ble.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.oneqr.app.android.starpayorderboss.R;

import java.util.Arrays;

import app.measurement.ViewUtils;
import client.BleClient;
import config.BleUuids;
import entity.Printer;
import entity.Router;
import options.ConnectOptions;
import app.ble.packet.PacketBuilder;
import response.WriteResponse;

public class BtBlePresenter implements BluetoothAdapter.LeScanCallback {
    public BluetoothAdapter bluetoothAdapter;
    public BleClient connection;
    public Context context;
    public BtBleListener listener;
    /**
     * Holds the frame NotifyCallback is reassembling, sized to the frame's stated length; rxLength
     * counts the bytes filled so far. It is null when no frame is open.
     */
    public byte[] rxBuffer;
    public int rxLength;
    /**
     * Counts notify-enable retries across all NotifyCallbacks of this presenter; it is reset to 0
     * on success or when the retries run out.
     */
    public int retryCount;

    /**
     * The first onFailure argument is 0 for a failed connect, 1 when notify setup fails after its
     * retries, and the write response code for a failed write.
     */
    public interface BtBleListener {
        void onAck();

        void onConfigSent();

        void onDeviceFound(Printer cloudPrintDevice);

        void onDone();

        void onErrorStatus();

        void onFailure(int i, String str);

        void onWifiListFailed();

        void onInfoReceived(Router routerInfo);

        void onNameReceived(String str);

        void onWifiListFinished();
    }

    public static void enableNotifyAndSend(BtBlePresenter btBlePresenter, BleClient bleClient,
                               String address, int command, byte[] bytes) {
        // With a null client nothing happens and no listener is told.
        if (bleClient != null) {
            NotifyCallback notifyCallback = new NotifyCallback(btBlePresenter,
                    address, bleClient, command, bytes);
            // Notify is switched off first, and any exception from that call is printed and
            // ignored, so enableNotify always follows. NotifyCallback sends the bytes only after
            // the enable response reports success.
            try {
                bleClient.disableNotify(address, BleUuids.serviceUuid, BleUuids.characterUuid, new NoOpCallback(btBlePresenter));
            } catch (Exception e) {
                e.printStackTrace();
            }
            bleClient.enableNotify(address, BleUuids.serviceUuid, BleUuids.characterUuid, notifyCallback);
        }
    }

    public final void openConnection(String address, int command, byte[] bytes) {
        BleClient bleClient = this.connection;
        // Skipped silently when connection has been set to null.
        if (bleClient != null) {
            ConnectOptions.Builder builder = new ConnectOptions.Builder();
            // Three retries and 15000 as the timeout for both the connect and the
            // service-discovery step. ConnectCallback receives the outcome and carries command and
            // bytes forward.
            builder.connectRetry = 3;
            builder.connectTimeout = 15000;
            builder.serviceDiscoverRetry = 3;
            builder.serviceDiscoverTimeout = 15000;

            bleClient.connect(address,
                    new ConnectOptions(builder),
                    new ConnectCallback(this, this.connection, address, command, bytes));
        }
    }

    public void sendCredentials(String address, byte[] newSsid, String password) {
        byte[] newPassword;
        // A null or empty password yields 64 zero bytes. Otherwise its chars fill the front and
        // the rest stay zero; for example, "abc" gives 0x61,0x62,0x63 followed by 61 zeros.
        if (!TextUtils.isEmpty(password)) {
            newPassword = new byte[64];
            Arrays.fill(newPassword, (byte) 0);
            if (!TextUtils.isEmpty(password)) {
                int size = password.length();
                char[] chars = password.toCharArray();
                for (int i = 0; i < size; i++) {
                    // The cast keeps only each char's low 8 bits, so characters above U+00FF
                    // change. A password longer than 64 characters throws
                    // ArrayIndexOutOfBoundsException.
                    newPassword[i] = (byte) chars[i];
                }
            }
        } else {
            newPassword = new byte[64];
            Arrays.fill(newPassword, (byte) 0);
        }
        // With command 7, write results go to onConfigSent. newSsid is inserted as given, ahead of
        // the 64 password bytes.
        openConnection(address,
                7,
                PacketBuilder.concat(
                        ViewUtils.defaultBytePair(),
                        PacketBuilder.lengthBytes(134),
                        ViewUtils.toBytePair(7),
                        newSsid,
                        newPassword));
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Needs a named device and a scan record longer than 11 bytes. The prefix match is
        // case-sensitive: only "cloudprint_" and "CloudPrint_" pass, and both build the same
        // Printer, so a name like "CLOUDPRINT_x" is ignored.
        if (device != null && scanRecord.length > 11 && !TextUtils.isEmpty(device.getName())) {
            if (device.getName().startsWith("cloudprint_")) {
                Printer cloudPrintDevice = new Printer();
                cloudPrintDevice.address = device.getAddress();
                cloudPrintDevice.name = device.getName();
                BtBleListener btBleListener = this.listener;
                if (btBleListener != null) {
                    btBleListener.onDeviceFound(cloudPrintDevice);
                }
            } else if (device.getName().startsWith("CloudPrint_")) {
                Printer cloudPrintDevice = new Printer();
                cloudPrintDevice.address = device.getAddress();
                cloudPrintDevice.name = device.getName();
                BtBleListener btBleListener = this.listener;
                if (btBleListener != null) {
                    btBleListener.onDeviceFound(cloudPrintDevice);
                }
            }
        }
        // The adapter is re-enabled on each scan callback that
        // finds it off.
        if (this.bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            this.bluetoothAdapter.enable();
        }
    }

    /**
     * Each presenter creates its own BleClient. getAdapter can return null on a device without
     * Bluetooth, and stopScan checks for that.
     */
    public BtBlePresenter(Context context, BtBleListener listener) {
        this.context = context;
        this.listener = listener;
        this.connection = new BleClient(context);
        this.bluetoothAdapter = ((BluetoothManager) context.getSystemService(
                Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public void stopScan() {
        BluetoothAdapter adapter = this.bluetoothAdapter;
        if (adapter != null) {
            // Stops an LE scan that used this presenter as its callback.
            adapter.stopLeScan(this);
        }
    }

    /**
     * Each call gets its own WriteResponse. When NotifyCallback splits a payload, onAck or
     * onConfigSent fires once for each successful piece, and each failed piece is reported
     * separately.
     */
    public final void sendPacket(BleClient bleClient, String address, int command, byte[] payload) {
        if (bleClient == null) {
            return;
        }
        bleClient.write(address, BleUuids.serviceUuid, BleUuids.characterUuid, payload, new WriteResponse()
        {
            @Override
            public void onResponse(int code)
            {
                Log.e("BtBlePresenter", "send Message:" + code);
                if (BtBlePresenter.this.listener != null)
                {
                    // On success only command 5 (onAck) and command 7 (onConfigSent) are reported;
                    // other commands succeed silently.
                    if (code == 0)
                    {
                        if (command == 5) {
                            BtBlePresenter.this.listener.onAck();
                        } else
                        if (command == 7) {
                            BtBlePresenter.this.listener.onConfigSent();
                        }
                    } else
                    if (command != 8 && command != 11 && command != 10) {
                        BtBlePresenter.this.listener.onFailure(code, BtBlePresenter.this.context.getString(R.string.tip_send_fail));
                    }
                }
            }
        });
    }

}
