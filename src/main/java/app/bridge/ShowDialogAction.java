/*
 * Wraps showing a prepared action dialog through the host activity's showDialog as a no-argument
 * action. The dialog is built first and displayed only when invoke runs.
 */
package app.bridge;

import app.actiondialog.ActionDialogFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ShowDialogAction extends Lambda implements Function0 {
    public final WebEventHandler host;
    public final ActionDialogFragment dialog;

    public ShowDialogAction(WebEventHandler host, ActionDialogFragment dialog) {
        super(0);
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public Object invoke() {
        host.getBaseActivity().showDialog(dialog);
        return Unit.INSTANCE;
    }
}
