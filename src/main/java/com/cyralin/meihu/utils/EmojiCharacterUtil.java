/*
 * Classifies code points as emoji by fixed numeric ranges and single values, and scans a string
 * one code point at a time, stopping at the first match.
 */
package com.cyralin.meihu.utils;

/**
 * Emoji 判断
 */
public class EmojiCharacterUtil {

    public static boolean hasEmoji(String text) {
        if (text == null) {
            return false;
        }
        // Stepping by charCount keeps a surrogate pair together as one code point. A lone
        // surrogate comes back as itself and falls in the surrogate range, so it also counts as
        // emoji.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * 是否是emoji（含变体选择符、连接符与代理对字符）
     */
    public static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0x2190 && codePoint <= 0x21FF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D || codePoint == 0x20E3
                || codePoint == 0x00A9 || codePoint == 0x00AE || codePoint == 0x3030
                || (codePoint >= 0xD800 && codePoint <= 0xDFFF);
    }
}
