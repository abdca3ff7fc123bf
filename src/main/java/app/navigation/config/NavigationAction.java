/*
 * Models an action as one of two value types: a Preference wrapping target parameters, or a
 * Redirect wrapping a redirect pattern. Callers tell the two apart with instanceof. Each compares,
 * hashes and prints only by its single wrapped field.
 */
package app.navigation.config;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class NavigationAction {

    public static final class Preference extends NavigationAction {
        public final NavigationTargetParameter targetParameter;

        public Preference(NavigationTargetParameter targetParameter) {
            // The base constructor never reads its marker argument, so passing null is enough.
            super((DefaultConstructorMarker) null);
            this.targetParameter = targetParameter;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Preference)) {
                return false;
            }
            // areEqual accepts nulls here, but hashCode below dereferences the field, so a
            // Preference can be hashed only when targetParameter is non-null.
            if (!Intrinsics.areEqual((Object) this.targetParameter, (Object) ((Preference) other).targetParameter)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            return this.targetParameter.hashCode();
        }

        public String toString() {
            return new StringBuilder("Preference(targetParameter=").append(this.targetParameter).append(')').toString();
        }
    }

    public static final class Redirect extends NavigationAction {
        public final NavigationPrivilegeRedirect redirect;

        public Redirect(NavigationPrivilegeRedirect redirect) {
            super((DefaultConstructorMarker) null);
            this.redirect = redirect;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Redirect)) {
                return false;
            }
            if (!Intrinsics.areEqual((Object) this.redirect, (Object) ((Redirect) other).redirect)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // As with Preference, hashing needs a non-null redirect, although equals copes with
            // null.
            return this.redirect.hashCode();
        }

        public String toString() {
            return new StringBuilder("Redirect(redirect=").append(this.redirect).append(')').toString();
        }
    }

    /**
     * The marker is never read; both nested subclasses pass null.
     */
    public NavigationAction(DefaultConstructorMarker constructorMarker) {
    }
}
