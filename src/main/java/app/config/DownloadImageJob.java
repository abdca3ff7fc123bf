/*
 * Coroutine body that loads an image by name, first from a cache directory and then over the
 * network, and hands the result to a callback. The constructor captures the shared result holder,
 * directory, callback, name and context. create makes a fresh copy bound to a scope, and invoke
 * runs that copy straight through, since invokeSuspend never suspends. The bitmap is stored in
 * target's element before onLoaded runs, so a caller holding the same Ref sees it too. Failed
 * cache reads and downloads end as a null result rather than an exception.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;

import app.log.Logger;
import app.measurement.ViewUtils;

    @DebugMetadata(c = "jp.alverex.android.espwebappbase.util.ResourceManager$loadDownloadableImage$1", f = "ResourceManager.kt", l = {}, m = "invokeSuspend")
    public final class DownloadImageJob extends SuspendLambda implements Function2<Object, Object, Object> {
        // Set by create to the receiver scope; invokeSuspend does not read it.
        public Object coroutineScope;
        public final Ref.ObjectRef<Bitmap> target;
        public final File cacheDir;
        public final Function1<Bitmap, Unit> onLoaded;
        public final String fileName;
        public final Context context;
      
        public DownloadImageJob(Ref.ObjectRef<Bitmap> target, File cacheDir, Function1<? super Bitmap, Unit> onLoaded, String fileName, Context context,
                Continuation<? super DownloadImageJob> completion) {
            // Arity 2 matches the scope and continuation pair that invoke receives.
            super(2, (Continuation) completion);
            this.target = target;
            this.cacheDir = cacheDir;
            this.onLoaded = (Function1<Bitmap, Unit>) onLoaded;
            this.fileName = fileName;
            this.context = context;
        }
      
        @Override
        public final Object invokeSuspend(Object result) {
            // Rethrows at once if the job was resumed with a failure, before any work is done.
            ResultKt.throwOnFailure(result);

            // Try the cached file first; a failed read is logged and treated as a miss.
            Bitmap bitmap;
            if (cacheDir != null) {
                Object cached;
                try {
                    // The cache file name is fileName URL-encoded, the same encoding downloadImage
                    // uses when it writes its copy. A missing file throws here and reaches the
                    // outer catch.
                    FileInputStream stream = new FileInputStream(new File(cacheDir, ViewUtils.urlEncode(fileName)));
                    try {
                        // decodeStream returns null for data it cannot decode, so a corrupt file
                        // counts as a miss without being logged.
                        cached = BitmapFactory.decodeStream(stream);
                    } catch (Throwable e) {
                        // Closes the stream with the decode error kept as the primary one, then
                        // rethrows it into the outer catch.
                        CloseableKt.closeFinally(stream, e);
                        throw e;
                    }
                    CloseableKt.closeFinally(stream, null);
                } catch (Throwable e) {
                    // Any error from opening, decoding or closing becomes a Result.Failure marker,
                    // which is checked just below.
                    cached = ResultKt.createFailure(e);
                }
                if (cached instanceof Result.Failure) {
                    Logger.log("ResourceManager", Intrinsics.stringPlus("Failed load cached image file: ", fileName), null, true, 4);
                    cached = null;
                }
                bitmap = (Bitmap) cached;
            } else {
                bitmap = null;
            }
            target.element = bitmap;

            // Fall back to downloading the image; a failed download leaves the result null.
            if (target.element == null) {
                Object downloaded;
                try {
                    // On success, downloadImage also caches the bitmap in memory and writes a file
                    // for it, so a later run can hit the file cache. A network failure there
                    // returns null, while a file-write error lands in the catch.
                    downloaded = ResourceManager.downloadImage(ResourceManager.instance, fileName, context);
                } catch (Throwable e) {
                    downloaded = ResultKt.createFailure(e);
                }
                // Example: an exception gives Failure, which stores null; a plain null return
                // stores null as well.
                target.element = !(downloaded instanceof Result.Failure) ? (Bitmap) downloaded : null;
            }
            
            // Receives null when neither the cache nor the download produced a bitmap.
            onLoaded.invoke(target.element);
            return Unit.INSTANCE;
        }
      
        @Override
        public final Continuation<Unit> create(Object receiver, Continuation<?> completion) {
            // Each copy captures the same holder and callback, so every run writes to and notifies
            // the same objects.
            DownloadImageJob job = new DownloadImageJob(target, cacheDir, onLoaded, fileName, context, (Continuation) completion);
            job.coroutineScope = receiver;
            return (Continuation<Unit>) (Continuation) job;
        }

        @Override
        public final Object invoke(Object receiver, Object completion) {
            // Runs the whole body at once on the caller; Unit is passed as the successful resume
            // value.
            return ((DownloadImageJob) (Object) create((CoroutineScope) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        }
      }
