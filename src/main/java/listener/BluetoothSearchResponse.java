package listener;

import bluetooth.search.DeviceResult;

/**
 * Told how a Bluetooth search goes: cancelled, a device found, started or stopped.
 */
public interface BluetoothSearchResponse {
    void onSearchCanceled();

    void onDeviceFounded(DeviceResult deviceResult);

    void onSearchStarted();

    void onSearchStopped();
}
