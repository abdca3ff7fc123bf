/*
 * Opens the system application-details settings screen for this app's own package. The held
 * activity both supplies the package name and starts the screen.
 */
package app.bridge;

import android.content.Intent;
import android.net.Uri;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenAppSettingsAction extends Lambda<Unit> implements Function0<Unit> {
    public final AppActivityBase activity;

    public OpenAppSettingsAction(AppActivityBase appActivityBase) {
        super(0);
        this.activity = appActivityBase;
    }

    @Override
    public final Unit invoke() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The "package" scheme with the package name as its specific part points the settings
        // screen at this app.
        intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
        this.activity.startActivity(intent);
        return Unit.INSTANCE;
    }
}
