/*
 * Reports a connection result to callback as a map with a status: 0 on success, 1 on failure. A
 * failure whose reason has ordinal 0 also shows a dialog asking for the location permission, with
 * a cancel button that does nothing and a settings button that opens the app's settings page.
 * Other failure reasons are only logged. A failure with a null reason returns without calling
 * callback at all.
 */
package app.event;

import android.content.res.Resources;

import app.actiondialog.ActionDialogFragment;
import app.config.ResourcesHolder;
import app.dialog.ResourceUtils;
import app.bridge.ActionStyle;
import app.bridge.MessageDialogActionItem;
import app.log.Logger;
import app.websocket.FailureReason;
import app.websocket.SocketResult;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.NoWhenBranchMatchedException;

import app.measurement.ViewUtils;

import app.functional.Callback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.Map;

public final class WifiConnectResultHandler extends Lambda implements Callback {
   public final Function1<Map<String, ? extends Object>, Unit> callback;
   public final AppEventReceiver holder;

   @Override
   public Object invoke(Object o) {
      try {
         SocketResult result = (SocketResult) o;
         // status stays 0 only on the success path.
         boolean success = result instanceof SocketResult.SuccessResult;
         int status = 0;
         if (!success) {
            if (!(result instanceof SocketResult.FailureResult)) {
               throw new NoWhenBranchMatchedException();
            }
            FailureReason reason = ((SocketResult.FailureResult) result).reason;
            // This early return skips callback, so the caller gets no status for a failure without
            // a reason.
            if (reason == null) {
               return Unit.INSTANCE;
            }
            AppEventReceiver holder = this.holder;
            // The case is chosen by the reason's enum position, so case 0 is the first
            // FailureReason constant; reordering that enum changes which reason shows the dialog.
            switch (reason.ordinal()) {
               case 0: {
                  // Ask the user to grant the location permission from the app settings screen
                  AppActivityBase activity = holder.host.getActivity();
                  // Each string lookup reads ResourcesHolder.resources again and throws
                  // IllegalStateException if it is unset, before any dialog is shown.
                  Resources titleResources = ResourcesHolder.resources;
                  if (titleResources == null) {
                     throw new IllegalStateException("Not inited yet.");
                  }
                  String title = ResourceUtils.getRequiredString(titleResources,
                        io.oneqr.app.android.starpayorderboss.R.string.permission_request_title,
                        "resources!!.getString(id)");
                  Resources bodyResources = ResourcesHolder.resources;
                  if (bodyResources == null) {
                     throw new IllegalStateException("Not inited yet.");
                  }
                  String body = ResourceUtils.getRequiredString(bodyResources,
                        io.oneqr.app.android.starpayorderboss.R.string.location_permission_request_body,
                        "resources!!.getString(id)");
                  // The cancel button comes first and the settings button second.
                  MessageDialogActionItem[] actions = new MessageDialogActionItem[2];
                  Resources cancelResources = ResourcesHolder.resources;
                  if (cancelResources == null) {
                     throw new IllegalStateException("Not inited yet.");
                  }
                  String cancelText = ResourceUtils.getRequiredString(cancelResources,
                        io.oneqr.app.android.starpayorderboss.R.string.generic_text_cancel,
                        "resources!!.getString(id)");
                  actions[0] = new MessageDialogActionItem(cancelText, ActionStyle.CANCEL, EmptyAction.INSTANCE);
                  Resources settingsResources = ResourcesHolder.resources;
                  if (settingsResources == null) {
                     throw new IllegalStateException("Not inited yet.");
                  }
                  String settingsText = ResourceUtils.getRequiredString(settingsResources,
                        io.oneqr.app.android.starpayorderboss.R.string.settings,
                        "resources!!.getString(id)");
                  // The activity captured above goes to the settings action, which opens that
                  // activity's package settings when pressed.
                  actions[1] = new MessageDialogActionItem(settingsText, ActionStyle.NORMAL, new OpenSettingsAction(activity));
                  ActionDialogFragment dialog = ActionDialogFragment.newInstance(title, body, kotlin.collections.CollectionsKt.listOf(actions));
                  holder.host.getActivity().showDialog(dialog);
                  break;
               }
               default:
                  // Other reasons are only logged; the caller still gets status 1 below.
                  Logger.log("AppEventReceiver", kotlin.jvm.internal.Intrinsics.stringPlus("Ignore iot connect failure: ", reason), null, false, 12);
                  break;
            }
            // Both the dialog case and the logged case report status 1.
            status = 1;
         }
         Function1 callback = this.callback;
         JSONObject response = new JSONObject();
         response.put("status", status);
         callback.invoke(ViewUtils.jsonToMap(response));
         return Unit.INSTANCE;
      } catch (JSONException e) {
         // A JSONException from put is rethrown unchanged, not wrapped in another exception.
         throw sneakyThrow(e);
      }
   }

   public WifiConnectResultHandler(AppEventReceiver holder, Function1<? super Map<String, ? extends Object>, Unit> callback) {
      super(1);
      this.holder = holder;
      this.callback = (Function1<Map<String, ? extends Object>, Unit>)callback;
   }

   // Rethrows a checked exception without declaring it, since invoke(Object) cannot declare one
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
