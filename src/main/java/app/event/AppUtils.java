/*
 * Static helpers: a drawable lookup with a themed fallback, stream copying and whole-stream
 * reading, integer range helpers, colour lookup across API levels, and thin wrappers over
 * kotlinx.coroutines builders and completion states. The methods are independent except
 * readAllBytes, which calls copyStream. In the int mask parameters, a set bit means the matching
 * argument is replaced by its default.
 */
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

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CompletionStateKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.DispatchedTask;
import kotlinx.coroutines.DispatchedTaskKt;
import kotlinx.coroutines.Job;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class AppUtils {
   public static final Drawable loadDrawable(Resources resources, String name, Context context) {
      int id = resources.getIdentifier(name, "drawable", context.getPackageName());
      Resources.Theme theme = context.getTheme();
      // An unknown name gives id 0, which has no drawable, so it takes the fallback.
      Drawable drawable = id == 0 ? null : resources.getDrawable(id, theme);
      if (drawable == null) {
         // Fallback: rounded rectangle in the theme's primary colour
         float[] radii = new float[]{16.0F, 16.0F, 16.0F, 16.0F, 16.0F, 16.0F, 16.0F, 16.0F};
         RoundRectShape shape = new RoundRectShape(radii, null, null);
         ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
         Paint paint = shapeDrawable.getPaint();
         Themes themes = Themes.INSTANCE;
         // The cast to int gives the ARGB colour value that Paint takes.
         paint.setColor((int)Themes.current.widgetThemeColor.highlightBg);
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

      // The loop ends only when read returns -1 at end of stream. The total is a long, so copies
      // past the int range still count correctly.
      while(read >= 0) {
         output.write(buffer, 0, read);
         bytesCopied += (long) read;
         read = input.read(buffer);
      }

      return bytesCopied;
   }

   public static final IntProgression progressionDownTo(int start, int end) {
      // A step of -1 gives start, start - 1, ..., end inclusive; for example (3, 1) gives 3, 2, 1.
      // When start is less than end, the progression is empty.
      return IntProgression.Companion.fromClosedRange(start, end, -1);
   }

   public static final IntRange intRangeUntil(int start, int endExclusive) {
      // endExclusive - 1 would overflow at Integer.MIN_VALUE, hence the empty range there. For
      // example, (0, 3) gives 0..2, and (5, 5) gives 5..4, which is empty.
      return endExclusive <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(start, endExclusive - 1);
   }

   public static final <T> Object withContext(CoroutineContext context, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> completion) {
      // Returns whatever BuildersKt.withContext returns, which may be the coroutine suspension
      // marker rather than the block's value.
      return BuildersKt.withContext(context, block, completion);
   }

   public static final void addSuppressedSafely(Throwable throwable, Throwable exception) {
      // Throwable.addSuppressed throws IllegalArgumentException when a throwable suppresses
      // itself, so the same object is skipped.
      if (throwable != exception) {
         throwable.addSuppressed(exception);
      }

   }

   /**
    * Example: (15, 0, 10) gives 10, (-3, 0, 10) gives 0 and (4, 0, 10) gives 4. The range check
    * comes first, so min greater than max throws whatever the value.
    */
   public static final int coerceInRange(int value, int minimumValue, int maximumValue) {
      if (minimumValue > maximumValue) {
         throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + '.');
      } else if (value < minimumValue) {
         return minimumValue;
      } else {
         return value > maximumValue ? maximumValue : value;
      }
   }

   public static final boolean isStatusOkOrPending(int mode) {
      // True for exactly 1 and 2; every other value gives false.
      return mode == 1 || mode == 2;
   }

   public static final byte[] readAllBytes(InputStream input) throws IOException {
      // Starts with a capacity of at least 8192, or the stream's available() estimate when larger;
      // the buffer grows as needed.
      ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.max(8192, input.available()));
      // Mask 2 makes copyStream ignore the 0 buffer size and use an 8192-byte buffer.
      copyStream(input, buffer, 0, 2);
      byte[] bytes = buffer.toByteArray();
      return bytes;
   }

   public static final <T> Object unwrapResult(Object value, Continuation<? super T> completion) {
      // A CompletedExceptionally state becomes a Result failure carrying its cause; any other
      // value is returned as is.
      return value instanceof CompletedExceptionally ? ResultKt.createFailure(((CompletedExceptionally) value).cause) : value;
   }

   public static final <T> void dispatchResume(DispatchedTask<? super T> task, Continuation<? super T> delegate, boolean useMode) {
      DispatchedTaskKt.resume(task, delegate, useMode);
   }

   public static final long getColorCompat(Context context, int id) {
      // Context.getColor exists from API 23; older versions fall back to Resources.getColor, which
      // takes no theme. The int result is widened to long.
      if (Build.VERSION.SDK_INT >= 23) {
         return context.getColor(id);
      } else {
         return context.getResources().getColor(id);
      }
   }

   public static final <T> Object createResult(Object result, Function1<? super Throwable, Unit> onCancellation) {
      // The library no longer keeps onCancellation with the state.
      return CompletionStateKt.toState(result);
   }

   // Bit 1 of the mask selects the empty context, bit 2 the default start mode
   public static Deferred startDeferredCoroutine$default(CoroutineScope scope, CoroutineContext context, int start, Function2 block, int mask, Object marker) {
      if ((mask & 1) != 0) {
         context = EmptyCoroutineContext.INSTANCE;
      }

      if ((mask & 2) != 0) {
         start = 1;
      }

      // start is the CoroutineStart ordinal plus one (1 DEFAULT, 2 LAZY).
      return BuildersKt.async(scope, context, CoroutineStart.values()[start - 1], block);
   }

   // Bit 1 of the mask selects the empty context, bit 2 the default start mode
   public static Job startCoroutine(CoroutineScope scope, CoroutineContext context, int start, Function2 block, int mask, Object marker) {
      if ((mask & 1) != 0) {
         context = EmptyCoroutineContext.INSTANCE;
      }

      if ((mask & 2) != 0) {
         start = 1;
      }

      // Same start mapping as above, so a start outside 1 to the number of CoroutineStart values
      // throws ArrayIndexOutOfBoundsException. launch returns a Job with no result, unlike async's
      // Deferred.
      return BuildersKt.launch(scope, context, CoroutineStart.values()[start - 1], block);
   }
}
