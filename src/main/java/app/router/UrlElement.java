/*
 * One piece of a rule pattern: either literal text that a URL segment must equal exactly, or a
 * named parameter whose segment value is captured under that name. Equality and hashing cover both
 * fields.
 */
package app.router;

import kotlin.jvm.internal.Intrinsics;

public final class UrlElement {

    public final boolean isParameter;

    /**
     * For a parameter, the name without its leading colon; for a literal, the exact text to match.
     */
    public final String value;

    public UrlElement(String value, boolean isParameter) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.value = value;
        this.isParameter = isParameter;
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof UrlElement)) {
                return false;
            }
            UrlElement urlElement = (UrlElement) other;
            if (!Intrinsics.areEqual(this.value, urlElement.value) || this.isParameter != urlElement.isParameter) {
                return false;
            }
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return (this.value.hashCode() * 31) + (this.isParameter ? 1 : 0);
    }

    @Override // java.lang.Object
    public String toString() {
        return new StringBuilder("UrlElement(value=").append(this.value).append(", isParameter=").append(this.isParameter).append(')').toString();
    }
}
