/*
 * Stands in for the BluetoothKit library (com.inuker.bluetooth:library), which no registry serves:
 * a small working replacement with only the members this app calls.
 */
package response;

import model.DeviceProfile;

/**
 * Result of BleClient.connect, on the main thread. code 0 is success; the profile is null on
 * failure.
 */
public interface ConnectResponse {
    void onConnectResponse(int code, DeviceProfile profile);
}
