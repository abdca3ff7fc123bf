/*
 * Stands in for the BluetoothKit library (com.inuker.bluetooth:library), which no registry serves:
 * a small working replacement with only the members this app calls.
 */
package response;

import java.util.UUID;

/**
 * Result of BleClient.enableNotify (onResponse, code 0 is success) and, afterwards, each value the
 * device notifies on that characteristic (onNotify). Both on the main thread.
 */
public interface NotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
