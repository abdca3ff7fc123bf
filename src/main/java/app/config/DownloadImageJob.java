package app.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;

import app.log.Logger2;
import app.measurement.ViewUtils;

    @s7.e_2(c = "jp.alverex.android.espwebappbase.util.ResourceManager$loadDownloadableImage$1", f = "ResourceManager.kt", l = {}, m = "invokeSuspend")
    public final class DownloadImageJob extends s7.h_2 implements x7.p_2 {
        public Object coroutineScope;
        public final y7.q_2<Bitmap> target;
        public final File cacheDir;
        public final x7.l_2<Bitmap, o7.h_2> onLoaded;
        public final String fileName;
        public final Context context;
      
        public DownloadImageJob(y7.q_2<Bitmap> target, File cacheDir, x7.l_2<? super Bitmap, o7.h_2> onLoaded, String fileName, Context context,
                q7.d_2<? super DownloadImageJob> completion) {
            super(2, (q7.d_2) completion);
            this.target = target;
            this.cacheDir = cacheDir;
            this.onLoaded = (x7.l_2<Bitmap, o7.h_2>) onLoaded;
            this.fileName = fileName;
            this.context = context;
        }
      
        @Override
        public final Object f(Object result) {
            g7.i_2.I(result);

            // Try the cached file first; a failed read is logged and treated as a miss.
            Bitmap bitmap;
            // A null cacheDir skips the cache and goes straight to the download.
            if (cacheDir != null) {
                Object cached;
                try {
                    // The cache file is named by the URL-encoded fileName, exactly as
                    // downloadImage writes it, so fileName must be the image URL itself.
                    FileInputStream stream = new FileInputStream(new File(cacheDir, ViewUtils.urlEncode(fileName)));
                    try {
                        cached = BitmapFactory.decodeStream(stream);
                    } catch (Throwable e) {
                        g7.i_2.d(stream, e);
                        throw e;
                    }
                    g7.i_2.d(stream, null);
                } catch (Throwable e) {
                    cached = g7.i_2.f(e);
                }
                if (o7.d_2.a(cached) != null) {
                    Logger2.log("ResourceManager", x.e_2.j("Failed load cached image file: ", fileName), null, true, 4);
                    cached = null;
                }
                // A file that does not decode yields null here, so it also falls through to the
                // download.
                bitmap = (Bitmap) cached;
            } else {
                bitmap = null;
            }
            target.m = bitmap;

            // Fall back to downloading the image; a failed download leaves the result null.
            if (target.m == null) {
                Object downloaded;
                try {
                    // A successful download rewrites the memory cache and disk copy, so the next
                    // load of this URL hits the cache.
                    downloaded = ResourceManager.downloadImage(ResourceManager.instance, fileName, context);
                } catch (Throwable e) {
                    downloaded = g7.i_2.f(e);
                }
                target.m = !(downloaded instanceof o7.d_2.a_2) ? (Bitmap) downloaded : null;
            }
            
            onLoaded.g(target.m);
            return o7.h_2.a;
        }
      
        @Override
        public final q7.d_2<o7.h_2> a(Object receiver, q7.d_2<?> completion) {
            // Each start gets a fresh job with the same inputs, keeping the receiver as
            // coroutineScope.
            DownloadImageJob job = new DownloadImageJob(target, cacheDir, onLoaded, fileName, context, (q7.d_2) completion);
            job.coroutineScope = receiver;
            return (q7.d_2<o7.h_2>) (q7.d_2) job;
        }

        @Override
        public final Object d(Object receiver, Object completion) {
            return ((DownloadImageJob) (Object) a((h8.y_2) receiver, (q7.d_2) completion)).f(o7.h_2.a);
        }
      }
