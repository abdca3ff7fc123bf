package app.setup;

/**
 * Push-notification setup; a null channel means notifications are not configured.
 */
public final class NotificationSettings {

    public final NotificationChannelInfo channel;

    public NotificationSettings(NotificationChannelInfo channel) {
        this.channel = channel;
    }
}
