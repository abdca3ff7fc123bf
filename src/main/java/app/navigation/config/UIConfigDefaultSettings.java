/*
 * Keeps the three required strings that UIConfig holds as its default settings, each checked
 * non-null, with value equality and a readable text form.
 */
package app.navigation.config;

import kotlin.jvm.internal.Intrinsics;
public final class UIConfigDefaultSettings {
    public final String homeUrl;
    public final String loginUrl;
    public final String shareFrom;

    /**
     * Mask 7 sets all three bits, so every field is the empty string.
     */
    public UIConfigDefaultSettings() {
        this(null, null, null, 7);
    }

    public UIConfigDefaultSettings(String str, String str2, String str3) {
        // Null arguments fail here, which lets hashCode dereference all three fields.
        Intrinsics.checkNotNullParameter(str, "homeUrl");
        Intrinsics.checkNotNullParameter(str2, "loginUrl");
        Intrinsics.checkNotNullParameter(str3, "shareFrom");
        this.homeUrl = str;
        this.loginUrl = str2;
        this.shareFrom = str3;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UIConfigDefaultSettings)) {
            return false;
        }
        UIConfigDefaultSettings uIConfigDefaultSettings = (UIConfigDefaultSettings) obj;
        return Intrinsics.areEqual(this.homeUrl, uIConfigDefaultSettings.homeUrl) && Intrinsics.areEqual(this.loginUrl, uIConfigDefaultSettings.loginUrl) && Intrinsics.areEqual(this.shareFrom, uIConfigDefaultSettings.shareFrom);
    }

    public final int hashCode() {
        // Hashes homeUrl, loginUrl and shareFrom in that order with the 31 multiplier, matching
        // the fields that equals compares.
        return this.shareFrom.hashCode() + (this.homeUrl.hashCode() * 31 + this.loginUrl.hashCode()) * 31;
    }

    public final String toString() {
        StringBuilder m = new StringBuilder("UIConfigDefaultSettings(homeUrl=");
        m.append(this.homeUrl);
        m.append(", loginUrl=");
        m.append(this.loginUrl);
        m.append(", shareFrom=");
        m.append(this.shareFrom);
        m.append(')');
        return m.toString();
    }

    // Each set bit of the mask replaces the matching argument with an empty string.
    public UIConfigDefaultSettings(String str, String str2, String str3, int i) {
        // Bit 1 maps to homeUrl, bit 2 to loginUrl and bit 4 to shareFrom; for example, mask 2
        // keeps the given homeUrl and shareFrom and blanks loginUrl.
        this((i & 1) != 0 ? "" : str, (i & 2) != 0 ? "" : str2, (i & 4) != 0 ? "" : str3);
    }
}
