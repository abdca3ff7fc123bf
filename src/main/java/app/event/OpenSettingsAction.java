/*
 * When invoked, opens the system settings details page for the activity's own package and returns
 * Unit; WifiConnectResultHandler uses it as its dialog's settings button action.
 */
package app.event;

import android.content.Intent;
import android.net.Uri;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class OpenSettingsAction extends Lambda implements Function0 {
   public final AppActivityBase activity;

   public OpenSettingsAction(AppActivityBase activity) {
      super(0);
      this.activity = activity;
   }

   @Override
   public Object invoke() {
      // Opens this app's details page in the system settings
      Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
      // Uri.fromParts builds a package: URI holding the package name, with no fragment.
      intent.setData(Uri.fromParts("package", this.activity.getPackageName(), (String)null));
      this.activity.startActivity(intent);
      return Unit.INSTANCE;
   }
}
