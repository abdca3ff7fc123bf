package app.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.event.AppUtils;

public final class BitmapLoadCallback extends y7.i_2 implements x7.l_2
{
  public BitmapLoadCallback(x7.l_2<? super Drawable, o7.h_2> callback, BottomBarFragment fragment, String imageName, Context context) {
    super(1);
    resultNotifier = (x7.l_2<Drawable, o7.h_2>) callback;
    this.fragment = fragment;
    this.imageName = imageName;
    this.context = context;
  }

  @Override
  public Object g(Object result) {
    Bitmap bitmap = (Bitmap) result;
    if (bitmap != null)
    {
      resultNotifier.g(new BitmapDrawable(fragment.F(), bitmap));
    }
    else
    {
      Resources resources = fragment.F();
      Drawable drawable = AppUtils.loadDrawable(resources, imageName, context);
      resultNotifier.g(drawable);
    }
    return o7.h_2.a;
  }

  public final x7.l_2<Drawable, o7.h_2> resultNotifier;
  public final BottomBarFragment fragment;
  public final String imageName;
  public final Context context;

}
