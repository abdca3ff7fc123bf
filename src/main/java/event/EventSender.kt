package event

/**
 * Something that sends bridge events to the router (a web view, an app bar). Receivers are bound
 * per sender id; feedback is how answers go back to the sender as a page event.
 */
interface EventSender {
    /** Unique id of this sender; the router keeps the receivers bound to it under this id. */
    val senderId: String

    /** Triggers a page event (name, params) on this sender, or null when it takes no answers. */
    val feedback: ((String, Map<String, Any?>) -> Unit)?
}
