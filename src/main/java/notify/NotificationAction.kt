package notify

/** The button of an in-app notification: its title, the title's colour and what it runs. */
class NotificationAction(val title: String, val color: Int, val action: () -> Any?)
