/*
 * Acts as a dialog click listener whose kind selects one of three branches. The shared instances
 * FIRST, SECOND and THIRD cover kinds 0, 1 and 2.
 */
package app.dialog;

import android.content.DialogInterface;

import app.printer.SunmiPrinterEntranceFragment;
import app.printer.SunmiWifiSearchingFragment;

import io.dalnenor.app.android.smartboss.activity.MainActivity;

public final class DialogClickAction implements DialogInterface.OnClickListener {

    public final int kind;

    public DialogClickAction(int kind) {
        this.kind = kind;
    }

    public static final DialogClickAction FIRST = new DialogClickAction(0);
    public static final DialogClickAction SECOND = new DialogClickAction(1);
    public static final DialogClickAction THIRD = new DialogClickAction(2);

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Each branch only reads a static constant from another class into a local and then
        // returns. Any kind other than 0 or 1 takes the default branch, and dialog and which are
        // not used.
        switch (kind) {
            case 0: {
                int flags = MainActivity.NO_FLAGS;
                return;
            }
            case 1: {
                int code = SunmiPrinterEntranceFragment.ENTRANCE_CODE;
                return;
            }
            default: {
                int flag = SunmiWifiSearchingFragment.DEFAULT_FLAG;
                return;
            }
        }
    }
}
