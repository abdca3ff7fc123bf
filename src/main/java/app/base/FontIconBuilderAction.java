/*
 * Kotlin one-argument function that prepares an IconDrawable.Builder before AppFragmentBase builds
 * a font menu icon with it. invoke sets the size from screen density, the color from the current
 * theme tint and the typeface from the target's url, then returns Unit. It calls requireActivity,
 * so it must run while the fragment is attached.
 */
package app.base;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;

import app.config.NavigationTarget;
import app.icon.IconDrawable;
import app.theme.Themes;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FontIconBuilderAction extends Lambda
  implements Function1 {
  public final AppFragmentBase fragment;
  public final NavigationTarget fontIcon;

  @Override
  public Object invoke(Object o) {
    IconDrawable.Builder builder = (IconDrawable.Builder) o;
    Intrinsics.checkNotNullParameter(builder, "builder");
    Context context = fragment.requireActivity();
      Intrinsics.checkNotNullParameter(context, "<this>");

      // 24 density-independent pixels, truncated: density 2.0 gives 48 px, and 1.5 gives 36.
      builder.size = (int) (context.getResources().getDisplayMetrics().density * 24.0F);
    builder.color =
      (int) Themes.current.widgetThemeColor.tint;
      NavigationTarget icon = this.fontIcon;
      Context iconContext = fragment.requireActivity();
      Intrinsics.checkNotNullParameter(icon, "fontIcon");
      Intrinsics.checkNotNullParameter(iconContext, "context");
    // The url is made absolute under root; when no such file exists, the bundled ionicons asset is
    // used instead.
    File file = new File("/" + icon.url);
    Typeface typeface;
    if (file.exists()) {
      typeface = Typeface.createFromFile(file);
    } else {
      // Fallback to the default embedded font file.
      typeface = Typeface.createFromAsset(iconContext.getAssets(), "fonts/ionicons.ttf");
    }
    builder.typeface = typeface;
    return Unit.INSTANCE;
  }

  public FontIconBuilderAction(AppFragmentBase fragment, NavigationTarget fontIcon) {
    super(1);
    this.fragment = fragment;
    this.fontIcon = fontIcon;
  }
}
