package notify

/** A push message as the app's handlers see it: title, body and the data payload. */
class PushMessage(val title: String, val body: String, val data: Map<String, String>)
