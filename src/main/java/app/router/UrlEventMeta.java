/*
 * Holds one compiled routing rule: the pattern text as given, its pieces in order as UrlElement
 * values, and the scope a match dispatches with. That scope applies only when route gets no target
 * scope from the URL or the caller. addRule creates these and UrlSegmentMatcher reads elements and
 * dispatchingScope; equality and hashing cover all three fields.
 */
package app.router;

import kotlin.jvm.internal.Intrinsics;
import scopes.DispatchScope;

import java.util.List;

public final class UrlEventMeta {

    public final DispatchScope dispatchingScope;

    /**
     * One entry per '/'-separated pattern piece; its size must equal a URL's segment count for a
     * match.
     */
    public final List<UrlElement> elements;

    public final String urlPattern;

    public UrlEventMeta(String urlPattern, List<UrlElement> elements, DispatchScope dispatchingScope) {
        Intrinsics.checkNotNullParameter(urlPattern, "urlPattern");
        Intrinsics.checkNotNullParameter(dispatchingScope, "dispatchingScope");
        this.urlPattern = urlPattern;
        this.elements = elements;
        this.dispatchingScope = dispatchingScope;
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof UrlEventMeta)) {
                return false;
            }
            UrlEventMeta urlEventMeta = (UrlEventMeta) other;
            if (!Intrinsics.areEqual(this.urlPattern, urlEventMeta.urlPattern) || !Intrinsics.areEqual(this.elements, urlEventMeta.elements) || !Intrinsics.areEqual(this.dispatchingScope, urlEventMeta.dispatchingScope)) {
                return false;
            }
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return (((this.urlPattern.hashCode() * 31) + this.elements.hashCode()) * 31) + this.dispatchingScope.hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        return new StringBuilder("URLEventMeta(urlPattern=").append(this.urlPattern).append(", elements=").append(this.elements)
                .append(", dispatchingScope=").append(this.dispatchingScope).append(')').toString();
    }
}
