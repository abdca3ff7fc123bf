/*
 * Listener for accessory actions that asks for a refresh or a dismissal. ActionListenerUtil
 * forwards incoming events through EventReceiver.receive.
 */
package app.bridge;

import event.EventPhase;

import event.EventReceiver;

import event.IncomingEvent;

import kotlin.jvm.internal.Intrinsics;

/**
 * 配件动作事件监听器
 */
public interface ActionListener extends EventReceiver {
    /**
     * 需要刷新配件动作
     */
    void onRefresh();

    /**
     * 需要丢弃事件
     */
    void onDismiss();

    public static final class ActionListenerUtil {
        /**
         * 将事件派发给监听器
         * @return 事件是否被处理
         */
        public static boolean handleEvent(ActionListener listener, IncomingEvent event) {
            // Only event is null-checked, so a null listener fails at the receive call. Delivery
            // always uses EventPhase.DEFAULT, and the result's handled flag is returned.
            Intrinsics.checkNotNullParameter(event, "event");

            return listener.receive(event, EventPhase.DEFAULT).handled;
        }
    }
}
