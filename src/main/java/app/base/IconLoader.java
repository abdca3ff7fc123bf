/*
 * Loads a tab icon and passes the resulting Drawable to the notifier given to invoke. A valid URL
 * goes through BitmapLoadCallback, either at once from ResourceManager.bitmapCache keyed by the
 * URL-encoded URL, or after a DownloadImageJob started on ResourceManager.scope. Any other string
 * is loaded as a local drawable by that name.
 */
package app.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.webkit.URLUtil;

import app.config.DownloadImageJob;
import app.config.ResourceManager;
import app.event.AppUtils;
import app.measurement.ViewUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class IconLoader
  extends Lambda
  implements Function1
{
  public IconLoader(BottomBarFragment fragment, String iconSource) {
    super(1);
    this.fragment = fragment;
    this.iconSource = iconSource;
  }

  @Override
  public Object invoke(Object notifier) {
    Function1 resultNotifier = (Function1) notifier;
    Context localContext = fragment.getContext();
    // If the fragment has no context, the notifier is never called and the icon stays unset.
    if (localContext != null)
    {
      if (URLUtil.isValidUrl(iconSource))
      {
        String url = iconSource;
        BitmapLoadCallback downloadableImageCallback = new BitmapLoadCallback(resultNotifier, fragment, url, localContext);
        Map<String, Bitmap> cache = ResourceManager.bitmapCache;
        String encodedName = ViewUtils.urlEncode(url);
        LinkedHashMap<String, Bitmap> map = (LinkedHashMap<String, Bitmap>) cache;
        // Both the check and the read encode the URL the same way, so they use the same cache key.
        if (map.get(encodedName) != null) {
          downloadableImageCallback.invoke(map.get(ViewUtils.urlEncode(url)));
        } else {
          // Not cached yet: download into the app's image directory
          Ref.ObjectRef<Bitmap> result = new Ref.ObjectRef<>();
          // A failed download still reaches BitmapLoadCallback, which
          // falls back to a local drawable.
          File localFile = localContext.getDir("DownloadableImages", Context.MODE_PRIVATE);
          // The job gets the private DownloadableImages directory and an empty result holder, and
          // later calls the same callback used for cache hits.
          AppUtils.startCoroutine(ResourceManager.scope, null, 0, new DownloadImageJob(result, localFile, downloadableImageCallback, url, localContext, null), 3, null);
        }
      }
      else
      {
        Resources localResources = fragment.getResources();
        resultNotifier.invoke(AppUtils.loadDrawable(localResources, iconSource, localContext));
      }
    }
    return Unit.INSTANCE;
  }

  public final BottomBarFragment fragment;
  public final String iconSource;
}
