/*
 * Reads the JVM's default charset name once at class load and records whether it is Shift_JIS or
 * EUC-JP, compared without regard to case.
 */
package image.binarizer;

import java.nio.charset.Charset;

public final class CharsetInfo {

    public static final String charsetName = Charset.defaultCharset().name();

    public static final boolean isShiftJisOrEucJp = "Shift_JIS".equalsIgnoreCase(charsetName) || "EUC-JP".equalsIgnoreCase(charsetName);
}
