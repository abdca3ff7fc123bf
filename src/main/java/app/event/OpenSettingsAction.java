package app.event;

import android.content.Intent;
import android.net.Uri;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

import app.lazy.h_2;

import app.functional.a_2;

import y7.i_2;

/**
 * Runs from the settings button of the permission dialog.
 */
public final class OpenSettingsAction extends i_2 implements a_2 {
   public final AppActivityBase activity;

   public OpenSettingsAction(AppActivityBase activity) {
      super(0);
      this.activity = activity;
   }

   @Override
   public Object a() {
      // Opens this app's details page in the system settings
      Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
      // The package URI points the settings screen at this app's own details page.
      intent.setData(Uri.fromParts("package", this.activity.getPackageName(), (String)null));
      this.activity.startActivity(intent);
      return h_2.a;
   }
}
