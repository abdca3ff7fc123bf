/*
 * Handles the notify channel for one send: onResponse reacts to the enable-notify result, and
 * onNotify parses incoming notifications. On success onResponse writes the stored payload through
 * sendPacket in slices of at most 20 bytes. On failure it retries through enableNotifyAndSend
 * after 3000 ms until the presenter's retryCount runs out. onNotify joins packets into a frame
 * that starts 0xAA 0x55 with a two-byte length, kept in the presenter's rxBuffer and rxLength.
 * Once the frame is full, it dispatches on byte 5 to the listener.
 */
package app.ble.printer;

import android.os.Handler;
import android.util.Log;

import io.oneqr.app.android.starpayorderboss.R;

import java.io.UnsupportedEncodingException;
import java.util.Objects;
import java.util.UUID;

import app.measurement.ViewUtils;
import client.BleClient;
import entity.Router;
import app.ble.packet.PacketBuilder;
import response.NotifyResponse;

public class NotifyCallback implements NotifyResponse {
    public final BtBlePresenter presenter;
    public final String address;
    public final BleClient connection;
    public final int command;
    public final byte[] bytes;

    public NotifyCallback(BtBlePresenter btBlePresenter, String address, BleClient connection, int command, byte[] bytes) {
        this.presenter = btBlePresenter;
        this.address = address;
        this.connection = connection;
        this.command = command;
        this.bytes = bytes;
    }

    /**
     * The bytes parameter here is the incoming notification; it shadows the outgoing payload
     * field.
     */
    @Override
    public void onNotify(UUID serviceUUID, UUID characterUUID, byte[] bytes) {
        // Empty packets, and packets arriving while the presenter's context is null, are dropped
        // without touching the receive state.
        if (this.presenter.context != null && bytes.length > 0) {
            boolean isFrameStart;
            // A packet starting with 0xAA 0x55 begins a new message
            if (bytes.length > 1 && (bytes[0] & 255) == 170 && (bytes[1] & 255) == 85) {
                isFrameStart = true;
            } else {
                isFrameStart = false;
            }

            if (isFrameStart) {
                // A start packet discards any partial frame, even one that is not yet complete.
                this.presenter.rxLength = 0;
                this.presenter.rxBuffer = null;
                // Fewer than 4 bytes cannot hold the length field at offsets 2 and 3, so the frame
                // is dropped. Because rxBuffer is now null, later continuation packets are ignored
                // too.
                if (bytes.length < 4) {
                    return;
                }
                byte[] header = new byte[2];
//        src: the source array.
//        srcPos: starting position in the source array.
//        dest: the destination array.
//        destPos: starting position in the destination data.
//        length: the number of array elements to be copied.
                System.arraycopy(bytes, 2, header, 0, header.length);
                // The length is little-endian and counts the whole frame from the 0xAA byte.
                // Example: bytes 0x4B,0x00 give 75, so a 20-byte first packet leaves 55 bytes for
                // later packets.
                int messageLength = ((header[1] & 255) << 8) | (header[0] & 255);
                // A first packet longer than the stated length drops the frame the same way.
                if (messageLength < bytes.length) {
                    return;
                }
                this.presenter.rxBuffer = new byte[messageLength];
                System.arraycopy(bytes, 0, this.presenter.rxBuffer, 0, bytes.length);
            } else {
                // A continuation is taken only while a frame is open and only if it fits the space
                // left. One that would overflow is dropped, and rxLength stays as it was.
                if (this.presenter.rxBuffer == null
                        || bytes.length > this.presenter.rxBuffer.length - this.presenter.rxLength) {
                    return;
                }
                System.arraycopy(bytes, 0, this.presenter.rxBuffer, this.presenter.rxLength, bytes.length);
            }
            BtBlePresenter btBlePresenter = this.presenter;
            btBlePresenter.rxLength = btBlePresenter.rxLength + bytes.length;
            // Dispatch happens only when the frame is exactly full and at least 6 bytes long, so
            // byte 5 exists. The buffer is not cleared afterwards, so later continuation packets
            // find no room and are dropped until the next start packet.
            if (this.presenter.rxBuffer.length == this.presenter.rxLength && this.presenter.listener != null
                    && this.presenter.rxBuffer.length > 5) {
                // Byte 5 selects the message; kinds other than 0 to 4 are ignored.
                byte messageKind = this.presenter.rxBuffer[5];
                if (messageKind == 0) {
                    byte[] deviceName = new byte[13];
                    // The name occupies offsets 6 to 18, so frames shorter than 19 bytes are
                    // skipped. new String uses the platform default charset and keeps any padding
                    // bytes.
                    if (this.presenter.rxBuffer.length < 6 + deviceName.length) {
                        return;
                    }
                    System.arraycopy(this.presenter.rxBuffer, 6, deviceName, 0, deviceName.length);
                    this.presenter.listener.onNameReceived(new String(deviceName));
                } else if (messageKind == 1) {
                    // The status byte sits at offset 6.
                    if (this.presenter.rxBuffer.length < 7) {
                        return;
                    }
                    byte printerStatus = this.presenter.rxBuffer[6];
                    // Statuses 2 and 3 map to onWifiListFailed and 4 to 6 to onErrorStatus. Other
                    // values call nothing.
                    if (printerStatus == 2 || printerStatus == 3) {
                        this.presenter.listener.onWifiListFailed();
                    } else if (printerStatus == 4 || printerStatus == 5 || printerStatus == 6) {
                        this.presenter.listener.onErrorStatus();
                    }
                } else if (messageKind == 2) {
                    // 6 header bytes + 64 SSID + 1 flag + 4 RSSI = 75.
                    if (this.presenter.rxBuffer.length < 75) {
                        return;
                    }
                    // If decoding throws, the listener still gets this Router with whatever fields
                    // were set before the exception.
                    Router routerInfo = new Router();
                    try {
                        byte[] ssidBytes = new byte[64];
                        byte[] rssiBytes = new byte[4];
                        System.arraycopy(this.presenter.rxBuffer, 6, ssidBytes, 0, ssidBytes.length);
                        // Any nonzero flag byte sets hasPassword to true.
                        byte passwordFlag = this.presenter.rxBuffer[70];
                        System.arraycopy(this.presenter.rxBuffer, 71, rssiBytes, 0, rssiBytes.length);
                        // All 64 bytes are decoded, so trailing zero bytes stay in ssid as NUL
                        // characters; ssidBytes keeps the raw form.
                        routerInfo.ssid = new String(ssidBytes, "utf-8");
                        if (passwordFlag == 0) {
                            routerInfo.hasPassword = false;
                        } else {
                            routerInfo.hasPassword = true;
                        }
                        // RSSI bytes are little-endian, first byte lowest. Example: 0xC4,0xFF,0xFF,0xFF
                        // gives -60.
                        routerInfo.rssi = (rssiBytes[3] & 255) << 24 | (rssiBytes[2] & 255) << 16 | (rssiBytes[1] & 255) << 8 | (rssiBytes[0] & 255);
                        routerInfo.ssidBytes = ssidBytes;
                    } catch (UnsupportedEncodingException conversionEx) {
                        conversionEx.printStackTrace();
                    }
                    this.presenter.listener.onInfoReceived(routerInfo);
                } else if (messageKind == 3) {
                    this.presenter.listener.onWifiListFinished();
                } else if (messageKind == 4) {
                    // Kind 4 answers with a command 8 packet, then calls onDone without waiting
                    // for that write; sendPacket reports no failure for command 8.
                    this.presenter.sendPacket(this.presenter.connection, this.address, 8, PacketBuilder.concat(ViewUtils.defaultBytePair(), PacketBuilder.lengthBytes(6), ViewUtils.toBytePair(8)));
                    this.presenter.listener.onDone();
                }
            }
        }
    }


    @Override
    public void onResponse(int code) {
        // Zero means notify is on. retryCount is reset so a later failure starts a fresh count.
        if (code == 0) {
            this.presenter.retryCount = 0;
            Log.e("BtBlePresenter", "555555 initNotify success ");
            BtBlePresenter btBlePresenter = this.presenter;
            BleClient bleClient = this.connection;
            String targetAddress = this.address;
            int packetCommand = this.command;
            byte[] payload = this.bytes;
            Objects.requireNonNull(btBlePresenter);
            int payloadLength = payload.length;
            if (payloadLength > 20) {
                // Example: a 45-byte payload gives offsets 45, 25 and 5, which yield pieces from
                // index 0 (20 bytes), 20 (20 bytes) and 40 (5 bytes). Pieces are written back to
                // back without waiting for earlier write responses.
                for (int offset = payloadLength; offset > 0; offset -= 20) {
                    byte[] chunk = new byte[(offset > 20 ? 20 : offset)];
                    System.arraycopy(payload, payloadLength - offset, chunk, 0, chunk.length);
                    btBlePresenter.sendPacket(bleClient, targetAddress, packetCommand, chunk);
                }
                return;
            }
            // Payloads of 20 bytes or fewer go out in a single write.
            btBlePresenter.sendPacket(bleClient, targetAddress, packetCommand, payload);
            return;
        }
        Log.e("BtBlePresenter", "initNotify onResponse, code = " + code);
        // retryCount lives on the presenter and rises once per retry, so the fifth failure in a
        // row (count 4) ends the attempts. The count is then reset and onFailure is called with
        // code 1.
        if (this.presenter.retryCount > 3) {
            this.presenter.retryCount = 0;
            BtBlePresenter.BtBleListener btBleListener = this.presenter.listener;
            if (btBleListener != null) {
                btBleListener.onFailure(1, this.presenter.context.getString(R.string.tip_config_fail));
                return;
            }
            return;
        }
        // new Handler() binds to the calling thread's Looper. The retry re-runs enableNotifyAndSend, which
        // disables and then re-enables notify.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NotifyCallback notifyCallback = NotifyCallback.this;
                // The count rises when the delayed retry runs, not when it is scheduled.
                notifyCallback.presenter.retryCount = notifyCallback.presenter.retryCount + 1;
                NotifyCallback callback = NotifyCallback.this;
                BtBlePresenter.enableNotifyAndSend(callback.presenter, callback.connection, callback.address, NotifyCallback.this.command, callback.bytes);
            }
        }, 3000);
    }
}
