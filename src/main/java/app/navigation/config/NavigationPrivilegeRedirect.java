/*
 * Wraps a single path pattern string as a value type that compares, hashes and prints exactly by
 * that string.
 */
package app.navigation.config;

import kotlin.jvm.internal.Intrinsics;

public final class NavigationPrivilegeRedirect {
    public final String pathPattern;

    /**
     * No null check here: equals copes with a null pattern, but hashCode then throws a
     * NullPointerException.
     */
    public NavigationPrivilegeRedirect(String pathPattern) {
        this.pathPattern = pathPattern;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NavigationPrivilegeRedirect)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pathPattern, ((NavigationPrivilegeRedirect) other).pathPattern)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return this.pathPattern.hashCode();
    }

    public String toString() {
        return new StringBuilder("NavigationPrivilegeRedirect(pathPattern=").append(this.pathPattern).append(')')
                .toString();
    }
}
