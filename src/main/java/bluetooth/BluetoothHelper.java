package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import core.AppContextHolder;

/**
 * Bluetooth availability checks and the adapter, for the Bluetooth search.
 */
public final class BluetoothHelper {
    /**
     * The BluetoothManager system service, cached on first use.
     */
    public static BluetoothManager manager;

    private BluetoothHelper() {
    }

    /**
     * True when the device has Bluetooth LE.
     */
    public static boolean isAvailable() {
        Context context = AppContextHolder.context;
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && getAdapter() != null;
    }

    /**
     * True when the BluetoothManager system service can be asked (API 18 and later).
     */
    public static boolean isManagerSupported() {
        return Build.VERSION.SDK_INT >= 18;
    }

    public static BluetoothAdapter getAdapter() {
        if (manager == null && AppContextHolder.context != null) {
            manager = (BluetoothManager) AppContextHolder.context.getSystemService(Context.BLUETOOTH_SERVICE);
        }
        return manager != null ? manager.getAdapter() : null;
    }
}
