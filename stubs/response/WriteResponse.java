/*
 * Stands in for the BluetoothKit library (com.inuker.bluetooth:library), which no registry serves:
 * a small working replacement with only the members this app calls.
 */
package response;

/**
 * Result of BleClient.write, on the main thread. code 0 is success.
 */
public interface WriteResponse {
    void onResponse(int code);
}
