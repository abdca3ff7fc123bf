package app.bridge;

/**
 * 打开目标
 */
public enum OpenTarget {
    /**
     * Target to open: the settings page or the browser.
     */
    SETTINGS, // 设置
    BROWSER   // 浏览器
}
