/*
 * Stands in for the BluetoothKit library (com.inuker.bluetooth:library), which no registry serves:
 * a small working replacement with only the members this app calls.
 */
package model;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The GATT services found on a connected device, handed to ConnectResponse.
 */
public final class DeviceProfile {
    public final List<BluetoothGattService> services;

    public DeviceProfile(List<BluetoothGattService> services) {
        this.services = Collections.unmodifiableList(new ArrayList<>(services));
    }
}
