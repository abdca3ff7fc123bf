/*
 * Turns a loaded Bitmap into a Drawable built with the fragment's resources and passes it to
 * resultNotifier. When the bitmap is null, it passes a drawable that AppUtils.loadDrawable looks
 * up by imageName instead. IconLoader builds this callback for URL icons and uses it for cache
 * hits and for downloads.
 */
package app.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.event.AppUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BitmapLoadCallback extends Lambda implements Function1
{
  public BitmapLoadCallback(Function1<? super Drawable, Unit> callback, BottomBarFragment fragment, String imageName, Context context) {
    super(1);
    resultNotifier = (Function1<Drawable, Unit>) callback;
    this.fragment = fragment;
    this.imageName = imageName;
    this.context = context;
  }

  @Override
  public Object invoke(Object result) {
    Bitmap bitmap = (Bitmap) result;
    if (bitmap != null)
    {
      resultNotifier.invoke(new BitmapDrawable(fragment.getResources(), bitmap));
    }
    else
    {
      Resources resources = fragment.getResources();
      // For callbacks built by IconLoader, imageName holds the icon URL, so the fallback lookup
      // uses that URL string as its name.
      Drawable drawable = AppUtils.loadDrawable(resources, imageName, context);
      resultNotifier.invoke(drawable);
    }
    return Unit.INSTANCE;
  }

  public final Function1<Drawable, Unit> resultNotifier;
  public final BottomBarFragment fragment;
  public final String imageName;
  public final Context context;

}
