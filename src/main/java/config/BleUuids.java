package config;

import java.util.UUID;

/**
 * GATT service and characteristic of the Sunmi cloud printer's setup channel. The app both
 * writes its frames to and receives the printer's notifications on the one characteristic.
 */
public final class BleUuids {
    public static final UUID serviceUuid = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID characterUuid = UUID.fromString("0000993f-0000-1000-8000-00805f9b34fb");

    private BleUuids() {
    }
}
