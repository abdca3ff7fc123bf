/*
 * Pairs a url pattern with the dispatch scope its events go to. It is an immutable value whose
 * equality and hash use both fields, so equal rules match in maps and sets.
 */
package events;

import scopes.DispatchScope;

/**
 * A routing rule: a url pattern such as "close/:json" and the scope its events are delivered in.
 */
public final class RouteRule {
    public final String urlPattern;
    public final DispatchScope scope;

    public RouteRule(String urlPattern, DispatchScope scope) {
        this.urlPattern = urlPattern;
        this.scope = scope;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RouteRule)) {
            return false;
        }
        RouteRule rule = (RouteRule) other;
        // Both fields must be non-null, or this comparison throws.
        return urlPattern.equals(rule.urlPattern) && scope.equals(rule.scope);
    }

    @Override
    public int hashCode() {
        return urlPattern.hashCode() * 31 + scope.hashCode();
    }

    @Override
    public String toString() {
        return "RouteRule(urlPattern=" + urlPattern + ", scope=" + scope + ')';
    }
}
