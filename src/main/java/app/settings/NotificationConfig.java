/*
 * Immutable value holder for a notification channel's id, display name and icon resource id, with
 * equality and hashing over all three fields.
 */
package app.settings;


import kotlin.jvm.internal.Intrinsics;

public final class NotificationConfig {

    public final String channelId;
    public final String channelName;
    public final int iconResId;

    public NotificationConfig(String channelId, String channelName, int iconResId) {
        // Both strings are rejected when null, which lets hashCode call hashCode on them without a
        // null check.
        Intrinsics.checkNotNullParameter(channelId, "channelId");
        Intrinsics.checkNotNullParameter(channelName, "channelName");
        this.channelId = channelId;
        this.channelName = channelName;
        this.iconResId = iconResId;
    }

    public int hashCode() {
        // Combines the fields with multiplier 31: for id hash h1, name hash h2 and icon i the
        // result is (h1*31 + h2)*31 + i, wrapping silently on int overflow.
        return (this.channelId.hashCode() * 31 + this.channelName.hashCode()) * 31 + this.iconResId;
    }

    public String toString() {
        return "NotificationConfig(channelId=" + this.channelId + ", channelName=" + this.channelName + ", iconResId=" + this.iconResId + ')';
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NotificationConfig)) {
            return false;
        }
        NotificationConfig notificationConfig = (NotificationConfig) other;
        if (!Intrinsics.areEqual(this.channelId, notificationConfig.channelId)) {
            return false;
        }
        return Intrinsics.areEqual(this.channelName, notificationConfig.channelName) && this.iconResId == notificationConfig.iconResId;
    }
}
