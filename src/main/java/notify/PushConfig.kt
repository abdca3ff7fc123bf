package notify

import android.view.ViewGroup
import event.EventSender

/**
 * What [PushChannel] needs from the screen: the view to show a message in, the OK button's text,
 * and the sender that routes the message's url.
 */
class PushConfig(
    val containerProvider: () -> ViewGroup,
    val okTextProvider: () -> String,
    val senderProvider: () -> EventSender
)
