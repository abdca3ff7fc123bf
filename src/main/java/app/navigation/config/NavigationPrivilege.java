/*
 * Pairs a NavigationPrivilegeMatch with a NavigationAction detail as an immutable value that is
 * compared and hashed by both fields.
 */
package app.navigation.config;

import kotlin.jvm.internal.Intrinsics;

public final class NavigationPrivilege {
    public final NavigationAction detail;
    public final NavigationPrivilegeMatch match;

    /**
     * Neither argument is null-checked. equals accepts nulls, but hashCode dereferences both, so
     * hashing needs both to be set.
     */
    public NavigationPrivilege(NavigationPrivilegeMatch match, NavigationAction detail) {
        this.match = match;
        this.detail = detail;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NavigationPrivilege)) {
            return false;
        }
        NavigationPrivilege navigationPrivilege = (NavigationPrivilege) other;
        if (!Intrinsics.areEqual((Object) this.match, (Object) navigationPrivilege.match)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.detail, (Object) navigationPrivilege.detail)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Example: with match hash m and detail hash d, the result is m * 31 + d.
        return (this.match.hashCode() * 31) + this.detail.hashCode();
    }

    public String toString() {
        return new StringBuilder("NavigationPrivilege(match=").append(this.match).append(", detail=").append(this.detail)
                .append(')').toString();
    }
}
