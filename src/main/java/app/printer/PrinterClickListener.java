/*
 * Handles the back and start clicks of SunmiPrinterEntranceFragment, chosen by kind. Kind 0 pops
 * the back stack. Any other kind first checks, on API 23 and later, that four Bluetooth and
 * location permissions are granted, and offers the app's settings screen if not. With permissions
 * granted, it requires a Bluetooth adapter that is neither off nor turning off, showing an error
 * dialog otherwise. It then records an uncancelled SUNMI result in MergeInfoStore and navigates to
 * a PrinterSearchFragment.
 */
package app.printer;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import io.oneqr.app.android.starpayorderboss.R;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

import org.json.JSONObject;

import app.auth.PrinterType;
import app.device.MergeInfoStore;
import app.dialog.DialogClickAction;
import app.navigation.config.NavigationTransitionStyle;
import androidx.core.content.ContextCompat;

/**
 * On click listener for {@link SunmiPrinterEntranceFragment}.
 */
public final class PrinterClickListener implements View.OnClickListener {
    @SuppressWarnings("all")
    @Override
    public final void onClick(final View view) {
        try {
            switch (kind) {
                case 0: {
                    // back
                    fragment.requireActivity().getSupportFragmentManager().popBackStack();
                    break;
                }
                default: {
                    final Context context = fragment.requireContext();
                    /* check the permissions retrieved. */ boolean granted = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        final String[] permissions = new String[]{
                                "android.permission.BLUETOOTH_ADMIN", "android.permission.BLUETOOTH", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

                        for (final String permission : permissions) {
                            // The &= runs over all four permissions without stopping early, and a
                            // single denial leaves granted false.
                            granted &= context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                        }
                    }
                    if (granted) {
                        final BluetoothManager manager = ContextCompat.getSystemService(fragment.requireContext(), BluetoothManager.class);
                        /* Bluetooth must be enabled */ {
                            // A null manager and a null adapter both count as no Bluetooth support
                            // and take the same error path.
                            final BluetoothAdapter adapter = (manager == null) ? null : manager.getAdapter();
                            if (adapter == null) {
                                fragment.showErrorDialog(fragment.getString(R.string.msgBluetoothUnsupported));
                                // This break leaves the switch, so no merge info is written and no
                                // navigation happens.
                                break;
                            } else {
                                final int adapterState = adapter.getState();
                                // Only off and turning-off are rejected, so a radio that is still
                                // turning on is let through.
                                if (adapterState == BluetoothAdapter.STATE_OFF || adapterState == BluetoothAdapter.STATE_TURNING_OFF) {
                                    fragment.showErrorDialog(fragment.getString(R.string.msgBluetoothPowerOff));
                                    break;
                                }
                            }
                        }
                        final JSONObject object = new JSONObject();
                        // false here is the counterpart of the true written on resume of the
                        // entrance screen and on cancel in the search screen.
                        object.put("isCanceled", false);
                        MergeInfoStore.INSTANCE.mergeInfo(object, PrinterType.SUNMI);
                        final PrinterSearchFragment printerSearchFragment = new PrinterSearchFragment();
                        final Bundle bundle = new Bundle();
                        // This key is the one SettingsDialogClickListener reads from a fragment's
                        // arguments to work out how many pages to close.
                        bundle.putInt("SUNMI_PRINTER_SETTING_PAGE_COUNT", 1);
                        printerSearchFragment.setArguments(bundle);
                        AppActivityBase appActivityBase = ((fragment.requireActivity() instanceof AppActivityBase) ? (AppActivityBase) fragment.requireActivity() : null);
                        // If the host activity is not an AppActivityBase, the click ends here
                        // without navigating, after the merge above has already been written.
                        if (appActivityBase == null) {
                            break;
                        }
                        appActivityBase.navigate(printerSearchFragment, "sunmi_searching_printer_fg", NavigationTransitionStyle.TransitionNone.INSTANCE);
                    } else {
                        // Reached when any permission is missing. The positive button opens the
                        // app details settings through SettingsDialogClickListener kind 0, and the
                        // negative button uses DialogClickAction.SECOND.
                        new AlertDialog.Builder(fragment.requireContext())
                                .setMessage(fragment.getString(R.string.location_permission_request_body))
                                .setPositiveButton(R.string.settings, new SettingsDialogClickListener(fragment))
                                .setNegativeButton(R.string.generic_text_cancel, DialogClickAction.SECOND)
                                .create()
                                .show();
                    }
                    break;
                }
            }
        } catch (Throwable thrown) {
            // JSONObject.put throws the checked JSONException, which onClick cannot declare;
            // rethrow lets it escape unwrapped.
            throw rethrow(thrown);
        }
    }

    public PrinterClickListener(final SunmiPrinterEntranceFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    public final int kind;

    public final SunmiPrinterEntranceFragment fragment;

    // rethrows checked exceptions unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
