package notify

import android.content.Context

/** Something that shows push messages, registered with [PushRegistry]. */
interface PushHandler {

    /**
     * Shows message. Returns true when the message is taken, so no later handler gets it.
     */
    fun showPushNotification(message: PushMessage, context: Context): Boolean

    /** Removes every notification this handler has shown (on logout). */
    fun cancelAll(context: Context)
}
