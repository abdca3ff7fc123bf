/*
 * Stands in for the BluetoothKit library (com.inuker.bluetooth:library), which no registry serves:
 * a small working replacement with only the members this app calls.
 */
package response;

/**
 * Result of BleClient.disableNotify, on the main thread. code 0 is success.
 */
public interface UnnotifyResponse {
    void onResponse(int code);
}
