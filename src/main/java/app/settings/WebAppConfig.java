/*
 * Immutable value holder for the web app's base URL, app scheme, user-agent client name and auth
 * cookie prefix. Equality, hashing and a readable string all cover these four fields.
 */
package app.settings;


import kotlin.jvm.internal.Intrinsics;

public final class WebAppConfig {

    public final String baseUrl;
    public final String appScheme;
    public final String userAgentClientName;
    public final String authCookiePrefix;

    public WebAppConfig(
            String baseUrl,
            String appScheme,
            String userAgentClientName,
            String authCookiePrefix
    ) {

        // All four are rejected when null, so hashCode and equals can use them directly.
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        Intrinsics.checkNotNullParameter(appScheme, "appScheme");
        Intrinsics.checkNotNullParameter(userAgentClientName, "userAgentClientName");
        Intrinsics.checkNotNullParameter(authCookiePrefix, "authCookiePrefix");

        this.baseUrl = baseUrl;
        this.appScheme = appScheme;
        this.userAgentClientName = userAgentClientName;
        this.authCookiePrefix = authCookiePrefix;
    }

    public String toString() {
        // The label printed here is not this class's own name.
        return "ESPWebAppConfiguration(baseUrl=" + this.baseUrl + ", appScheme=" + this.appScheme + ", userAgentClientName=" + this.userAgentClientName + ", authCookiePrefix=" + this.authCookiePrefix + ')';
    }

    public int hashCode() {
        // For field hashes a, b, c and d this yields ((a*31 + b)*31 + c)*31 + d, wrapping on int
        // overflow.
        int result = this.baseUrl.hashCode() * 31;
        result = (result + this.appScheme.hashCode()) * 31;
        return (result + this.userAgentClientName.hashCode()) * 31 + this.authCookiePrefix.hashCode();
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WebAppConfig)) {
            return false;
        }
        WebAppConfig webAppConfig = (WebAppConfig) other;
        // Compares the fields in declaration order and stops at the first mismatch.
        if (!Intrinsics.areEqual(this.baseUrl, webAppConfig.baseUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.appScheme, webAppConfig.appScheme)) {
            return false;
        }
        return Intrinsics.areEqual(this.userAgentClientName, webAppConfig.userAgentClientName) && Intrinsics.areEqual(this.authCookiePrefix, webAppConfig.authCookiePrefix);
    }
}
