/*
 * Adapts a socket connection result to the map form callback takes: the status is put into a
 * JSONObject, which ViewUtils.jsonToMap converts into a map.
 */
package app.event;

import app.websocket.SocketResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.NoWhenBranchMatchedException;

import app.measurement.ViewUtils;

import app.functional.Callback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Reports status 0 for success and 1 for any failure to callback. Unlike WifiConnectResultHandler, it
 * never inspects the failure reason and shows nothing.
 */
public final class WebSocketConnectResultCallback extends Lambda implements Callback {
   public final Function1<Map<String, ? extends Object>, Unit> callback;

   @Override
   public Object invoke(Object o) {
      try {
         // An argument that is not a SocketResult throws ClassCastException here.
         SocketResult result = (SocketResult) o;
         int status;
         if (result instanceof SocketResult.SuccessResult) {
            status = 0;
         } else {
            if (!(result instanceof SocketResult.FailureResult)) {
               // Any SocketResult subtype other than success or failure throws.
               throw new NoWhenBranchMatchedException();
            }

            status = 1;
         }

         Function1 callback = this.callback;
         JSONObject r = new JSONObject();
         r.put("status", status);
         callback.invoke(ViewUtils.jsonToMap(r));
         return Unit.INSTANCE;
      } catch (JSONException e) {
         // A JSONException from put is rethrown unchanged, not wrapped in another exception.
         throw sneakyThrow(e);
      }
   }

   public WebSocketConnectResultCallback(Function1<? super Map<String, ? extends Object>, Unit> callback) {
      super(1);
      // An unchecked cast narrows the wildcard function type to the field's type.
      this.callback = (Function1<Map<String, ? extends Object>, Unit>)callback;
   }

   // Rethrows a checked exception without declaring it, since invoke(Object) cannot declare one
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
