/*
 * Wraps a single URL pattern string as a value type that is equal, and hashes, exactly as that
 * string does.
 */
package app.navigation.config;

import kotlin.jvm.internal.Intrinsics;

public final class NavigationPrivilegeMatch {
    public final String urlPattern;

    /**
     * No null check here: equals copes with a null pattern, but hashCode then throws a
     * NullPointerException.
     */
    public NavigationPrivilegeMatch(String urlPattern) {
        this.urlPattern = urlPattern;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NavigationPrivilegeMatch)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.urlPattern, ((NavigationPrivilegeMatch) other).urlPattern)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return this.urlPattern.hashCode();
    }

    public String toString() {
        return new StringBuilder("NavigationPrivilegeMatch(urlPattern=").append(this.urlPattern).append(')').toString();
    }
}
