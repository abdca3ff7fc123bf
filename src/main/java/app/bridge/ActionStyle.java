package app.bridge;

/**
 * 行为样式
 */
public enum ActionStyle {
    /**
     * Visual style of a dialog button, as held by MessageDialogActionItem.
     */
    NORMAL,         // 默认风格

    HIGHLIGHT,      // 高亮风格

    CANCEL,         // 取消风格
}
