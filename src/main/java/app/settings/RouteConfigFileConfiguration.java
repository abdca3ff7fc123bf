/*
 * Immutable value holder for the file names of the event and UI route configs, each with an
 * optional URL to fetch it from. Equality and hashing cover all four fields. The URLs may be null,
 * but the file names are used without a null check.
 */
package app.settings;


import kotlin.jvm.internal.Intrinsics;

public final class RouteConfigFileConfiguration {

// --- Fields ---
public final String eventRouteConfigFileName;
public final String eventRouteConfigFetchingUrl;

public final String uiRouteConfigFileName;
public final String uiRouteConfigFetchingUrl;

// --- toString ---
public String toString() {
    return "RouteConfigFileConfiguration(eventRouteConfigFileName=" +
            this.eventRouteConfigFileName +
            ", uiRouteConfigFileName=" +
            this.uiRouteConfigFileName +
            ", eventRouteConfigFetchingUrl=" +
            this.eventRouteConfigFetchingUrl +
            ", uiRouteConfigFetchingUrl=" +
            this.uiRouteConfigFetchingUrl +
            ')';
}

// --- hashCode ---
public int hashCode() {
    // Fields are hashed in the order event name, UI name, event URL, UI URL, which differs from
    // the declaration order. Equal objects still hash alike because equals compares the same four
    // fields.
    int result = this.eventRouteConfigFileName.hashCode() * 31;
    result = (result + this.uiRouteConfigFileName.hashCode()) * 31;
    int prime = 31;

    // A null URL contributes 0 instead of throwing.
    int inner =
            (eventRouteConfigFetchingUrl == null) ? 0 : eventRouteConfigFetchingUrl.hashCode();
    result = (result + inner) * prime;

    inner =
            (uiRouteConfigFetchingUrl == null) ? 0 : uiRouteConfigFetchingUrl.hashCode();
    return result + inner;
}

// --- equals ----
public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof RouteConfigFileConfiguration)) return false;

    RouteConfigFileConfiguration cfg =
            (RouteConfigFileConfiguration) other;

    if (!Intrinsics.areEqual(this.eventRouteConfigFileName, cfg.eventRouteConfigFileName))
        return false;

    if (!Intrinsics.areEqual(this.uiRouteConfigFileName, cfg.uiRouteConfigFileName))
        return false;

    // Intrinsics.areEqual treats two nulls as equal, so unset URLs on both sides match.
    if (!Intrinsics.areEqual(this.eventRouteConfigFetchingUrl, cfg.eventRouteConfigFetchingUrl))
        return false;

    return Intrinsics.areEqual(this.uiRouteConfigFetchingUrl, cfg.uiRouteConfigFetchingUrl);
}

// --- Constructor ---
    public RouteConfigFileConfiguration(
        String eventRouteConfigFileName,
        String uiRouteConfigFileName,
        String eventRouteConfigFetchingUrl,
        String uiRouteConfigFetchingUrl
) {

    // Nothing is checked for null here, unlike in the other config classes, so a null file name
    // would make hashCode throw later.
    this.eventRouteConfigFileName = eventRouteConfigFileName;
    this.uiRouteConfigFileName = uiRouteConfigFileName;
    this.eventRouteConfigFetchingUrl = eventRouteConfigFetchingUrl;
    this.uiRouteConfigFetchingUrl = uiRouteConfigFetchingUrl;
}
}
