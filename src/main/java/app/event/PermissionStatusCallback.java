package app.event;

import app.websocket.SocketResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import t2.x7_2;

import app.measurement.w2_2;

import app.functional.l_2;

/**
 * Reports status 0 for success and 1 for any failure to callback. Unlike the request handler, it
 * never inspects the failure reason and shows nothing.
 */
public final class PermissionStatusCallback extends y7.i_2 implements l_2 {
   public final l_2<Map<String, ? extends Object>, o7.h_2> callback;

   @Override
   public Object g(Object o) {
      try {
         SocketResult result = (SocketResult) o;
         int status;
         if (result instanceof SocketResult.SuccessResult) {
            status = 0;
         } else {
            if (!(result instanceof SocketResult.FailureResult)) {
               // Other SocketResult subtypes throw instead of reporting a status.
               throw new x7_2(1);
            }

            status = 1;
         }

         l_2 callback = this.callback;
         JSONObject r = new JSONObject();
         r.put("status", status);
         callback.g(w2_2.n(r));
         return o7.h_2.a;
      } catch (JSONException e) {
         throw sneakyThrow(e);
      }
   }

   public PermissionStatusCallback(l_2<? super Map<String, ? extends Object>, o7.h_2> callback) {
      super(1);
      this.callback = (l_2<Map<String, ? extends Object>, o7.h_2>)callback;
   }

   // Rethrows a checked exception without declaring it, since g(Object) cannot declare one
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
