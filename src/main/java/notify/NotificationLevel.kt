package notify

/** How an in-app notification is coloured. */
enum class NotificationLevel { INFO, ERROR, WARNING }
