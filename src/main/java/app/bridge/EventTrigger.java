package app.bridge;

/**
 * 配件的交互类型
 */
public enum EventTrigger {
    /**
     * 点击
     */
    TAP,
    /**
     * 长按
     */
    LONG_PRESS
}
