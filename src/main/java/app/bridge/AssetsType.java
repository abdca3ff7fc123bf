package app.bridge;

/**
 * Chooses the static asset a node shows: image, font icon, text, or one of these with text.
 */
public enum AssetsType {
    /**
     * 纯图片
     */
    IMAGE,

    /**
     * 字体图标
     */
    FONTICON,

    /**
     * 纯文本
     */
    TEXT,

    /**
     * 图片 + 文字
     */
    IMAGE_TEXT,

    /**
     * 字体图标 + 文字
     */
    FONTICON_TEXT
}
