/*
 * Holds app-wide resources: a downloaded-image cache in memory and on disk, the saved language,
 * listener references and background execution helpers. downloadImage fetches a bitmap from a URL
 * and records it in bitmapCache under its URL-encoded key. It then writes a PNG copy to a private
 * directory under the same key. getLanguage reads the language name from the shared preferences
 * and falls back to JA. The handler thread starts only when the lazy handler is first read.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.bridge.Language;
import app.measurement.ViewUtils;

public final class ResourceManager {
    public static final ResourceManager instance = new ResourceManager();
    
    /**
     * Keyed by the URL-encoded image URL; LinkedHashMap keeps entries in insertion order.
     */
    public static final Map<String, Bitmap> bitmapCache = new LinkedHashMap();
    /**
     * Weak references let registered listeners be garbage-collected without being removed from
     * this list.
     */
    public static final List<WeakReference<SettingListener>> listeners = new ArrayList();

    static {
        new LinkedHashMap<>();
    }

    /**
     * Coroutines launched on this scope run on the IO dispatcher.
     */
    public static final kotlinx.coroutines.CoroutineScope scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO());
    public static final HandlerThread handlerThread = new HandlerThread("ResourceManager.handler_thread");
    public static final kotlin.Lazy handler = kotlin.LazyKt.lazy(HandlerFactory.INSTANCE);

    public static final Bitmap downloadImage(final ResourceManager manager, final String url, final Context cxt) throws IOException {
        Intrinsics.checkNotNullParameter(url, "url");
        Bitmap bitmap = null;
        // try-with-resources closes the stream. A malformed URL (an IOException) or a failed read
        // leaves bitmap null, and the method then returns null without caching anything.
        try (InputStream input = new URL(url).openStream()) {
            bitmap = BitmapFactory.decodeStream(input, null, null);
        } catch (IllegalArgumentException | IOException e) {
        }

        if (bitmap != null) {
            bitmapCache.put(ViewUtils.urlEncode(url), bitmap);
            // MODE_PRIVATE: the directory is readable only by this app.
            File dir = cxt.getDir("DownloadableImages", Context.MODE_PRIVATE);
            // Uses the same key as bitmapCache, so a later load finds the file by encoding the
            // same URL; errors opening or writing the file propagate to the caller.
            FileOutputStream stream = new FileOutputStream(new File(dir, ViewUtils.urlEncode(url)));
            try {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } catch (Throwable e) {
                kotlin.io.CloseableKt.closeFinally(stream, e);
                throw e;
            }
            kotlin.io.CloseableKt.closeFinally(stream, null);
        }

        return bitmap;
    }
      
    public final Language getLanguage() {
        // Default used when preferences are unset or hold no language value.
        String languageKey = "JA";
        SharedPreferences preferences = SharedPrefsHolder.preferences;
        if(preferences != null) {
            String languageName = preferences.getString(PreferenceKey.LANGUAGE.name(), "JA");
            if (languageName != null) {
                languageKey = languageName;
            }
        }
        Language language = null;
        try {
            // valueOf needs an exact constant name; any other stored string throws, and the catch
            // maps that case to JA.
            language = Language.valueOf(languageKey);
        } catch (IllegalArgumentException e) {
            language = Language.JA;
        }
        return language;
    }

    public static final class HandlerFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        public static final HandlerFactory INSTANCE = new HandlerFactory();

        public HandlerFactory() {
            super(0);
        }
  
        @Override
        public Object invoke() {
            // Lazy runs this factory once, on the first read of handler, so the thread is started
            // only once.
            ResourceManager.handlerThread.start();
            // getLooper waits until the started thread has prepared its looper, so the Handler
            // posts work to that thread.
            return new Handler(ResourceManager.handlerThread.getLooper());
        }
    }
}
