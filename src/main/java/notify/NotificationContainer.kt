package notify

import android.view.ViewGroup

/** Where an in-app notification is shown. */
sealed class NotificationContainer {

    /** On top of the children of viewGroup. */
    class ViewGroupContainer(val viewGroup: ViewGroup) : NotificationContainer()
}
