/*
 * Dialog click listener whose constructor chooses one of two fragment targets and records that
 * choice in kind. For a SunmiPrinterEntranceFragment (kind 0), it opens the system details screen
 * for this app's package. For a SunmiWifiSearchingFragment (kind 1), it asks the hosting
 * AppActivityBase to close pages back toward the root.
 */
package app.printer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

/**
 * Settings dialog click listener.
 */
public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (kind) {
            case 0: {
                // kind is 0 only through the constructor that takes a
                // SunmiPrinterEntranceFragment, so this cast matches the stored target.
                final SunmiPrinterEntranceFragment owner = (SunmiPrinterEntranceFragment) target;

                final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", owner.requireContext().getPackageName(), null));
                owner.requireContext().startActivity(intent);
                break;
            }
            default: {
                final SunmiWifiSearchingFragment owner = (SunmiWifiSearchingFragment) target;
                final AppActivityBase base = (AppActivityBase) owner.requireActivity();
                final Bundle arguments = owner.getArguments();
                // Closes the stored page count plus one. With 1 in the arguments that is 2 pages,
                // and with no arguments the default 2 gives 3. A non-null bundle without the key
                // reads 0 from getInt, giving 1.
                final int pageCount = (((arguments == null) ? 2 : arguments.getInt("SUNMI_PRINTER_SETTING_PAGE_COUNT")) + 1);
                base.closePagesBeforeRoot(pageCount, false, null);
                break;
            }
        }
    }

    public SettingsDialogClickListener(final SunmiPrinterEntranceFragment target) {
        this.kind = 0;
        this.target = target;
    }

    public SettingsDialogClickListener(final SunmiWifiSearchingFragment target) {
        this.kind = 1;
        this.target = target;
    }

    public final int kind;

    public final Object target;
}
