package app.setup;

/**
 * The notification channel the app posts to, and the small icon of its notifications.
 */
public final class NotificationChannelInfo {

    public final String channelId;
    public final String channelName;
    public final int iconResId;

    public NotificationChannelInfo(String channelId, String channelName, int iconResId) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.iconResId = iconResId;
    }
}
