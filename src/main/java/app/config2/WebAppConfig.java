package app.config2;

import app.util.HashUtils;

import x.e_2;

/**
 * Value class: equals and hashCode cover all four fields, so instances built from equal strings
 * compare equal and can serve as map keys.
 */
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

        e_2.e(baseUrl, "baseUrl");
        e_2.e(appScheme, "appScheme");
        e_2.e(userAgentClientName, "userAgentClientName");
        e_2.e(authCookiePrefix, "authCookiePrefix");

        this.baseUrl = baseUrl;
        this.appScheme = appScheme;
        this.userAgentClientName = userAgentClientName;
        this.authCookiePrefix = authCookiePrefix;
    }

    public String toString() {
        // The label printed is ESPWebAppConfiguration, not the class name, so search logs for that
        // text.
        return "ESPWebAppConfiguration(baseUrl=" + this.baseUrl + ", appScheme=" + this.appScheme + ", userAgentClientName=" + this.userAgentClientName + ", authCookiePrefix=" + this.authCookiePrefix + ')';
    }

    /**
     * baseUrl times 31, then appScheme and userAgentClientName folded in by HashUtils.combine,
     * then authCookiePrefix added unmultiplied. A null baseUrl or authCookiePrefix throws here.
     */
    public int hashCode() {
        int result = this.baseUrl.hashCode() * 31;
        result = HashUtils.combine(this.appScheme, result, 31);
        return HashUtils.combine(this.userAgentClientName, result, 31) + this.authCookiePrefix.hashCode();
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WebAppConfig)) {
            return false;
        }
        WebAppConfig webAppConfig = (WebAppConfig) other;
        // Fields are compared in the same order as the hash, returning at the first mismatch.
        if (!e_2.a(this.baseUrl, webAppConfig.baseUrl)) {
            return false;
        }
        if (!e_2.a(this.appScheme, webAppConfig.appScheme)) {
            return false;
        }
        return e_2.a(this.userAgentClientName, webAppConfig.userAgentClientName) && e_2.a(this.authCookiePrefix, webAppConfig.authCookiePrefix);
    }
}
