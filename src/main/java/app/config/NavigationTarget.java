/*
 * Pairs a URL with one of two variants, internal or external, which differ only in their class.
 */
package app.config;

import kotlin.jvm.internal.DefaultConstructorMarker;
public abstract class NavigationTarget {
  public static final class InternalTarget extends NavigationTarget {
    public InternalTarget(final String url) {
        super(url, null);
    }
  }

  public static final class ExternalTarget extends NavigationTarget {
    public ExternalTarget(final String url) {
        super(url, null);
    }
  }

  public final String url;

  public NavigationTarget(String url, final DefaultConstructorMarker marker) {
      this.url = url;
  }
}
