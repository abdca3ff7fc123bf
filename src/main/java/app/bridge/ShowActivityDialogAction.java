/*
 * Defers showing a prepared action dialog. The activity and dialog are captured at construction,
 * and nothing is displayed until invoke calls the activity's showDialog, so the action can be
 * passed around and run later.
 */
package app.bridge;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

import app.actiondialog.ActionDialogFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ShowActivityDialogAction extends Lambda<Unit> implements Function0<Unit> {
    public final AppActivityBase activity;
    public final ActionDialogFragment dialog;

    public ShowActivityDialogAction(AppActivityBase appActivityBase, ActionDialogFragment actionDialogFragment) {
        super(0);
        this.activity = appActivityBase;
        this.dialog = actionDialogFragment;
    }

    @Override
    public final Unit invoke() {
        this.activity.showDialog(this.dialog);
        return Unit.INSTANCE;
    }
}
