package app.bridge;

/**
 * 语言
 */
public enum Language {
    /**
     * CN and TW split Chinese into simplified and traditional script.
     */
    EN, // 英语
    CN, // 简体
    TW, // 繁体
    JA; // 日语
}
