package com.cyralin.meihu.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 输入过滤
 */
public class StringUtils {

    /**
     * 禁止输入emoji
     */
    public static InputFilter sEmojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String text = source.subSequence(start, end).toString();
            if (!EmojiCharacterUtil.hasEmoji(text)) {
                // Returning null tells Android to accept the input unchanged; a returned string
                // replaces source[start, end).
                return null;
            }
            StringBuilder sb = new StringBuilder();
            // Iterates by code point, so both halves of a surrogate pair are dropped together.
            for (int i = 0; i < text.length(); ) {
                int codePoint = text.codePointAt(i);
                if (!EmojiCharacterUtil.isEmoji(codePoint)) {
                    sb.appendCodePoint(codePoint);
                }
                i += Character.charCount(codePoint);
            }
            return sb.toString();
        }
    };

    private static final Pattern TYPE_PATTERN = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5\\s]");

    /**
     * 只允许输入中文、字母、数字和空格
     */
    public static InputFilter typeFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String text = source.subSequence(start, end).toString();
            if (!TYPE_PATTERN.matcher(text).find()) {
                return null;
            }
            // Pasting "ab!c" inserts "abc".
            return TYPE_PATTERN.matcher(text).replaceAll("");
        }
    };
}
