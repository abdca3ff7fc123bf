package app.navigation.config;

public final class UIConfigDefaultSettings {
    public final String homeUrl;
    public final String loginUrl;
    public final String shareFrom;

    /**
     * Mask 7 makes homeUrl, loginUrl and shareFrom all empty strings.
     */
    public UIConfigDefaultSettings() {
        this(null, null, null, 7);
    }

    public UIConfigDefaultSettings(String str, String str2, String str3) {
        x.e_2.e(str, "homeUrl");
        x.e_2.e(str2, "loginUrl");
        x.e_2.e(str3, "shareFrom");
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
        return x.e_2.a(this.homeUrl, uIConfigDefaultSettings.homeUrl) && x.e_2.a(this.loginUrl, uIConfigDefaultSettings.loginUrl) && x.e_2.a(this.shareFrom, uIConfigDefaultSettings.shareFrom);
    }

    public final int hashCode() {
        // All three strings are dereferenced, so none may be null.
        return this.shareFrom.hashCode() + f6.a_2.a(this.loginUrl, this.homeUrl.hashCode() * 31, 31);
    }

    public final String toString() {
        StringBuilder m = b.e_2.a("UIConfigDefaultSettings(homeUrl=");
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
        // Bit 1 is homeUrl, 2 is loginUrl and 4 is shareFrom. For example, mask 5 blanks homeUrl
        // and shareFrom and keeps loginUrl.
        this((i & 1) != 0 ? "" : str, (i & 2) != 0 ? "" : str2, (i & 4) != 0 ? "" : str3);
    }
}
