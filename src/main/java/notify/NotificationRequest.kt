package notify

/** One in-app notification: its level, message, optional action and where it is shown. */
class NotificationRequest(
    val level: NotificationLevel,
    val message: String,
    val action: NotificationAction?,
    val container: NotificationContainer
)
