package app.event;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.TypedValue;

import app.theme.Themes;

import h8.a0_2;
import h8.b0_2;
import h8.b1_2;
import h8.c0_2;
import h8.c1_2;
import h8.d0_2;
import h8.i1_2;
import h8.n1_2;
import h8.r_2;
import h8.s_2;
import h8.t0_2;
import h8.u_2;
import h8.x0_2;
import h8.y_2;

import coroutine.context.n_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.lazy.h_2;

import app.functional.l_2;
import app.functional.p_2;

public class AppUtils {
   public static final Drawable loadDrawable(Resources resources, String name, Context context) {
      int id = resources.getIdentifier(name, "drawable", context.getPackageName());
      Resources.Theme theme = context.getTheme();
      ThreadLocal<TypedValue> tempTypedValue = d0.e_2.a;
      Drawable drawable = resources.getDrawable(id, theme);
      if (drawable == null) {
         // Fallback: rounded rectangle in the theme's primary colour
         float[] radii = new float[]{16.0F, 16.0F, 16.0F, 16.0F, 16.0F, 16.0F, 16.0F, 16.0F};
         RoundRectShape shape = new RoundRectShape(radii, null, null);
         ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
         Paint paint = shapeDrawable.getPaint();
         Themes themes = Themes.INSTANCE;
         paint.setColor((int)Themes.current.colors.primary);
         return shapeDrawable;
      } else {
         return drawable;
      }
   }

   // Bit 2 of the mask selects the default buffer size
   public static long copyStream(InputStream input, OutputStream output, int bufferSize, int mask) throws IOException {
      byte[] buffer = new byte[(mask & 2) != 0 ? 8192 : bufferSize];
      int read = input.read(buffer);
      long bytesCopied = 0L;

      // Only a negative read, meaning end of stream, ends the loop. Neither stream is closed here.
      while(read >= 0) {
         output.write(buffer, 0, read);
         bytesCopied += (long) read;
         read = input.read(buffer);
      }

      return bytesCopied;
   }

   public static final d8.a_2 progressionDownTo(int start, int end) {
      return new d8.a_2(start, end, -1);
   }

   public static final d8.c_2 intRangeUntil(int start, int endExclusive) {
      // endExclusive - 1 would wrap to Integer.MAX_VALUE at MIN_VALUE, so that case returns the
      // shared constant. For example, (0, 5) becomes (0, 4).
      return endExclusive <= Integer.MIN_VALUE ? d8.c_2.p : new d8.c_2(start, endExclusive - 1);
   }

   public static final <T> Object withContext(q7.f_2 context, p_2<? super y_2, ? super q7.d_2<? super T>, ? extends Object> block, q7.d_2<? super T> $completion) {
      q7.f_2 oldContext = $completion.getContext();
      q7.f_2 newContext = oldContext.plus(context);
      int jobKeyMarker = t0_2.a;
      t0_2 job = newContext.get(t0_2.b_2.m);
      // An inactive job in the merged context throws before block starts.
      if (job != null && !job.a()) {
         throw job.h();
      } else if (newContext == oldContext) {
         n_2 coroutine = new n_2<>(newContext, $completion);
         Object result = x0_2.b(coroutine, coroutine, block);
         return result;
      } else {
         int interceptorKeyMarker = q7.e_2.d;
         q7.e_2.a_2 interceptorKey = q7.e_2.a_2.m;
         if (x.e_2.a(newContext.get(interceptorKey), oldContext.get(interceptorKey))) {
            n1_2 coroutine = new n1_2<>(newContext, $completion);
            Object oldState = j8.p_2.c(newContext, null);

            try {
               Object result = x0_2.b(coroutine, coroutine, block);
               return result;
            } finally {
               // Restores the state saved by j8.p_2.c even when block throws.
               j8.p_2.a(newContext, oldState);
            }
         } else {
            c0_2 coroutine = new c0_2<>(newContext, $completion);
            g7.i_2.C(block, coroutine, coroutine, null, 4);
            Object result = coroutine.V();
            return result;
         }
      }
   }

   public static final void addSuppressedSafely(Throwable $this$addSuppressed, Throwable exception) {
      // Throwable.addSuppressed rejects the throwable itself with IllegalArgumentException, so
      // self-suppression is skipped.
      if ($this$addSuppressed != exception) {
         t7.b_2.a.a($this$addSuppressed, exception);
      }

   }

   public static final int coerceInRange(int $this$coerceIn, int minimumValue, int maximumValue) {
      // An inverted range throws even when the value lies between the bounds. For example, (15, 0,
      // 10) returns 10.
      if (minimumValue > maximumValue) {
         throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + '.');
      } else if ($this$coerceIn < minimumValue) {
         return minimumValue;
      } else {
         return $this$coerceIn > maximumValue ? maximumValue : $this$coerceIn;
      }
   }

   public static final boolean isStatusOkOrPending(int mode) {
      // True for exactly 1 and 2, false for every other value.
      return mode == 1 || mode == 2;
   }

   public static final byte[] readAllBytes(InputStream $this$readBytes) throws IOException {
      // The initial capacity is at least 8192. Mask bit 2 makes copyStream ignore the bufferSize
      // of 0.
      ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.max(8192, $this$readBytes.available()));
      copyStream($this$readBytes, buffer, 0, 2);
      byte[] bytes = buffer.toByteArray();
      return bytes;
   }

   public static final <T> Object unwrapResult(Object value, q7.d_2<? super T> $completion) {
      return value instanceof r_2 ? g7.i_2.f(((r_2) value).a) : value;
   }

   public static final <T> void dispatchResume(d0_2<? super T> $this$dispatchResume, q7.d_2<? super T> delegate, boolean useMode) {
      Object state = $this$dispatchResume.g();
      Throwable exception = $this$dispatchResume.d(state);
      Object resumeValue;
      if (exception != null) {
         // A failed state resumes with g7.i_2.f of the exception instead of the value from e.
         resumeValue = g7.i_2.f(exception);
      } else {
         resumeValue = $this$dispatchResume.e(state);
      }

      if (useMode) {
         // When useMode is true, delegate must be a j8.d_2, or this cast throws.
         j8.d_2 dispatched = (j8.d_2)delegate;
         q7.d_2 continuation = dispatched.q;
         Object countOrElement = dispatched.s;
         q7.f_2 context = continuation.getContext();
         Object update = j8.p_2.c(context, countOrElement);
         n1_2 last;
         if (update != j8.p_2.a_5) {
            last = u_2.b(continuation, context, update);
         } else {
            last = null;
         }

         try {
            dispatched.q.i(resumeValue);
         } finally {
            // The context state is restored only when no n1_2 was returned or its V() is true.
            if (last == null || last.V()) {
               j8.p_2.a(context, update);
            }

         }
      } else {
         delegate.i(resumeValue);
      }

   }

   public static final long getColorCompat(Context context, int id) {
      // Context.getColor exists from API 23 onward. Older versions use the Resources overload. The
      // int colour is widened to long.
      if (Build.VERSION.SDK_INT >= 23) {
         return context.getColor(id);
      } else {
         return context.getResources().getColor(id);
      }
   }

   public static final <T> Object createResult(Object result, l_2<? super Throwable, h_2> onCancellation) {
      Throwable exception = o7.d_2.a(result);
      if (exception == null) {
         // A success is wrapped in s_2 only when onCancellation is given; a failure always becomes
         // r_2.
         if (onCancellation != null) {
            result = new s_2(result, onCancellation);
         }
      } else {
         result = new r_2(exception, false, 2);
      }

      return result;
   }

   // Bit 1 of the mask selects the empty context, bit 2 the default start mode
   public static a0_2 startDeferredCoroutine$default(y_2 scope, q7.f_2 context, int start, p_2 block, int mask, Object marker) {
      if ((mask & 1) != 0) {
         context = q7.g_2.m;
      }

      if ((mask & 2) != 0) {
         start = 1;
      }

      q7.f_2 newContext = u_2.a(scope, context);
      s.g_2.b(start);
      b0_2 coroutine;
      // Only start 2 passes block to the constructor, while every mode passes it to U.
      if (start == 2) {
         coroutine = new b1_2<>(newContext, block);
      } else {
         coroutine = new b0_2<>(newContext, true);
      }
      coroutine.U(start, coroutine, block);
      return coroutine;
   }

   // Bit 1 of the mask selects the empty context, bit 2 the default start mode
   public static t0_2 startCoroutine$default(y_2 scope, q7.f_2 context, int start, p_2 block, int mask, Object marker) {
      if ((mask & 1) != 0) {
         context = q7.g_2.m;
      }

      if ((mask & 2) != 0) {
         start = 1;
      }

      q7.f_2 newContext = u_2.a(scope, context);
      s.g_2.b(start);
      h8.a_2<h_2> coroutine;
      // Only start 2 passes block to the constructor, while every mode passes it to U.
      if (start == 2) {
         coroutine = new c1_2(newContext, block);
      } else {
         coroutine = new i1_2(newContext, true);
      }
      coroutine.U(start, coroutine, block);
      return coroutine;
   }
}
