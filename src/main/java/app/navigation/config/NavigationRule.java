/*
 * Describes one navigation rule: a path, the privileges attached to it, target parameters that may
 * be null, and a merge strategy. It is an immutable value compared field by field, with
 * mergeStrategy compared by identity because enum constants are singletons.
 */
package app.navigation.config;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class NavigationRule {
    public final MergeStrategy mergeStrategy;
    public final String path;
    public final List<NavigationPrivilege> privileges;
    public final NavigationTargetParameter targetParameter;

    /**
     * targetParameter is not null-checked here; equals and hashCode both accept a null one.
     */
    public NavigationRule(String path, List<NavigationPrivilege> privileges, NavigationTargetParameter targetParameter, MergeStrategy mergeStrategy) {
        // These three checks throw at construction, so later code can dereference path, privileges
        // and mergeStrategy without checking them.
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(privileges, "privileges");
        Intrinsics.checkNotNullParameter(mergeStrategy, "mergeStrategy");
        this.path = path;
        this.privileges = privileges;
        this.targetParameter = targetParameter;
        this.mergeStrategy = mergeStrategy;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NavigationRule)) {
            return false;
        }
        NavigationRule navigationRule = (NavigationRule) other;
        if (!Intrinsics.areEqual(this.path, navigationRule.path)) {
            return false;
        }
        // List equality compares elements in order, so the same privileges in a different order
        // make two rules unequal.
        if (!Intrinsics.areEqual(this.privileges, navigationRule.privileges)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.targetParameter, navigationRule.targetParameter)) {
            return false;
        }
        if (this.mergeStrategy != navigationRule.mergeStrategy) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // A null targetParameter contributes 0. For example, with path hash p, list hash l and
        // strategy hash s, the result is ((p*31 + l)*31 + 0)*31 + s.
        return (((((this.path.hashCode() * 31) + this.privileges.hashCode()) * 31) + (this.targetParameter == null ? 0 : this.targetParameter.hashCode())) * 31) + this.mergeStrategy.hashCode();
    }

    public String toString() {
        return new StringBuilder("NavigationRule(path=").append(this.path).append(", privileges=").append(this.privileges)
                .append(", targetParameter=").append(this.targetParameter).append(", mergeStrategy=")
                .append(this.mergeStrategy).append(')').toString();
    }
}
