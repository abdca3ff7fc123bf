/*
 * Holds one navigation rule as read, before defaults apply, and turns it into a NavigationRule
 * through build, which also builds its target parameter.
 */
package app.navigation.config;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class RawNavigationRule {
    public final String path;
    public final List<NavigationPrivilege> privileges;
    public final RawNavigationTargetParam targetParam;
    /**
     * May be null; build then falls back to APP_PREFERRED.
     */
    public final MergeStrategy mergeStrategy;

    public RawNavigationRule(String str, List<NavigationPrivilege> list, RawNavigationTargetParam rawNavigationTargetParam, MergeStrategy mergeStrategy) {
        this.path = str;
        this.privileges = list;
        this.targetParam = rawNavigationTargetParam;
        this.mergeStrategy = mergeStrategy;
    }

    /**
     * Passes path and privileges through unchanged, resolves the target parameter through its own
     * build, and substitutes APP_PREFERRED for a missing merge strategy, so the result always has
     * one.
     */
    public final NavigationRule build() {
        MergeStrategy mergeStrategy = this.mergeStrategy;
        if (mergeStrategy == null) {
            mergeStrategy = MergeStrategy.APP_PREFERRED;
        }
        return new NavigationRule(this.path, this.privileges, this.targetParam.build(), mergeStrategy);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RawNavigationRule)) {
            return false;
        }
        RawNavigationRule rawNavigationRule = (RawNavigationRule) obj;
        // Merge strategies are enum constants, so they compare by identity.
        return Intrinsics.areEqual(this.path, rawNavigationRule.path) && Intrinsics.areEqual(this.privileges, rawNavigationRule.privileges) && Intrinsics.areEqual(this.targetParam, rawNavigationRule.targetParam) && this.mergeStrategy == rawNavigationRule.mergeStrategy;
    }

    /**
     * Combines the fields with the usual 31 multiplier; path, privileges and targetParam are
     * dereferenced, so they must be non-null, while a null mergeStrategy counts as 0.
     */
    public final int hashCode() {
        int hashCode = (this.targetParam.hashCode() + ((this.privileges.hashCode() + (this.path.hashCode() * 31)) * 31)) * 31;
        MergeStrategy mergeStrategy = this.mergeStrategy;
        return hashCode + (mergeStrategy == null ? 0 : mergeStrategy.hashCode());
    }

    public final String toString() {
        StringBuilder m = new StringBuilder("RawNavigationRule(path=");
        m.append(this.path);
        m.append(", privileges=");
        m.append(this.privileges);
        m.append(", targetParam=");
        m.append(this.targetParam);
        m.append(", mergeStrategy=");
        m.append(this.mergeStrategy);
        m.append(')');
        return m.toString();
    }
}
