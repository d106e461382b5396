/*
 * Static string and number helpers. They cover blank checks, phone and nickname validation by
 * regular expression, and lenient parsing that yields zero or false instead of throwing. They also
 * format counts, percentages and chapter text, and look up string and color resources. Each method
 * works only on its arguments. The exceptions are formattedDecimalToPercentage, which reuses one
 * shared DecimalFormat, and the resource lookups without a Context, which go through
 * AppUtil.getAppContext.
 */
package com.cyralin.novellibrary.utils.text;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyralin.novellibrary.utils.AppUtil;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static final String TEST_PHONE1 = "13000000000";
    private static List<String> testPhoneList = new ArrayList<>();

    static {
        // The static initializer adds TEST_PHONE1 once, when the class loads.
        testPhoneList.add(TEST_PHONE1);
    }

    /**
     * 是否为空字符串
     *
     * @param s
     * @return true, 字串为空. false, 字串不为空.
     */
    public static boolean isEmpty(String s) {
        // Treats null, whitespace-only text and the word null in any letter case as empty, so "
        // NULL " counts as empty. This is broader than TextUtils.isEmpty, which checkLength and
        // tofloat use and which only checks for null or zero length.
        return ((s == null) || ("".equalsIgnoreCase(s.trim())) || ("null"
                .equalsIgnoreCase(s.trim())))// 多次调用trim()会影响性能
                ? true
                : false;
    }

    /**
     * 判断是否是手机号
     *
     * @param mobileNums
     * @return
     */
    public static boolean isPhone(String mobileNums) {
        // 判断字符串是否符合手机号码格式
        String telRegex = "^((1[3,5,6,8,9][0-9])|(14[0,1,4,5,6,7,8,9])|(17[0,3,6,7,8,5]))\\d{8}$";
        // The pattern is compiled on every call and must match the whole input: eleven digits
        // beginning with 1 and a listed prefix, so 13912345678 matches. A null argument makes
        // matcher throw NullPointerException.
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobileNums);
        return m.matches();
    }

    /**
     * 判断字符串的长度
     *
     * @param value
     * @param min
     * @param max
     * @return
     */
    public static StringCode checkLength(String value, int min, int max) {
        // Null or zero-length input returns NULL before any length test. Max is tested before min
        // and both bounds are inclusive, so with min 2 and max 5, "abc" is BETWEEN and "abcdef" is
        // LONG.
        if (TextUtils.isEmpty(value)) {
            return StringCode.NULL;
        } else if (value.length() > max) {
            return StringCode.LONG;
        } else if (value.length() < min) {
            return StringCode.SHORT;
        } else {
            return StringCode.BETWEEN;
        }
    }

    /**
     * 判断字符是否是中文
     *
     * @param c 字符
     * @return 是否是中文
     */
    private static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Besides ideographs, CJK punctuation, halfwidth/fullwidth forms and general punctuation
        // also count. A lone fullwidth comma or an em dash therefore returns true.
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        }
        return false;
    }

    /**
     * 获取URL，去掉参数
     *
     * @param url
     * @return
     */
    public static String getCleanUrl(String url) {
        // 去掉不必要的参数
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else if (url.contains("?")) {
            // Keeps everything before the first question mark, so "a/b?x=1" becomes "a/b"; null or
            // empty input becomes an empty string.
            url = url.substring(0, url.indexOf("?"));
        }
        return url;
    }

    /**
     * 判断字符串是否包含中文
     */
    public static boolean isChinese(String strName) {
        // Returns true at the first char that qualifies under the char overload; null input throws
        // NullPointerException.
        char[] ch = strName.toCharArray();
        for (char c : ch) {
            if (isChinese(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 混淆
     *
     * @param accid
     * @return
     */
    public static String tranAccidToCode(String accid) {
        // Each digit is replaced in turn by a fixed character, and 3, 6 and 9 map to themselves,
        // so "1039" becomes "BH39". replaceAll takes a regex, but single digits match literally.
        String tmp1 = accid.replaceAll("0", "H");
        String tmp2 = tmp1.replaceAll("1", "B");
        String tmp3 = tmp2.replaceAll("2", "A");
        String tmp4 = tmp3.replaceAll("3", "3");
        String tmp5 = tmp4.replaceAll("4", "F");
        String tmp6 = tmp5.replaceAll("5", "G");
        String tmp7 = tmp6.replaceAll("6", "6");
        String tmp8 = tmp7.replaceAll("7", "P");
        String tmp9 = tmp8.replaceAll("8", "X");
        String codeString = tmp9.replaceAll("9", "9");
        return codeString;
    }

    /**
     * String转int
     *
     * @param obj
     * @return String转int
     */
    public static int toInt(String obj) {
        int i = 0;
        try {
            // isEmpty screens out null, blank and "null", which give 0. Any other text that will
            // not parse, including text with surrounding spaces or out of int range, is caught and
            // also gives 0, so a result of 0 cannot be told apart from a failure.
            if (!isEmpty(obj)) {
                i = Integer.parseInt(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * String转float
     *
     * @param obj
     * @return
     */
    public static float tofloat(String obj) {
        float f = 0.0f;
        // Uses TextUtils.isEmpty, so unlike toInt, a blank string or "null" reaches Float.valueOf.
        // That throws NumberFormatException, which is caught, and the result is still 0.
        if (TextUtils.isEmpty(obj)) {
            return f;
        }
        try {
            f = Float.valueOf(obj);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * String转long
     *
     * @param obj
     * @return
     */
    public static long toLong(String obj) {
        long l = 0;
        try {
            // Same rules as toInt, applied over the long range.
            if (!isEmpty(obj)) {
                l = Long.parseLong(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * String转boolean
     *
     * @param b
     * @return
     */
    public static boolean toBool(String b) {
        boolean b2 = false;
        try {
            // parseBoolean returns true only for "true" in any letter case; null and all other
            // text give false.
            b2 = Boolean.parseBoolean(b);
        } catch (Exception e) {
        }
        return b2;
    }

    /**
     * 需不需要登录
     *
     * @param b
     * @return
     */
    public static boolean getNeedLogin(String b) {
        boolean flag = false;
        // Only the exact string "1" means true; null, "true" and " 1" give false.
        if ("1".equals(b)) {
            flag = true;
        }
        return flag;
    }

    /**
     * Null bytes give null. A null charset decodes with the platform default, and an unsupported
     * charset name also falls back to the platform default instead of throwing.
     */
    public static String byteToString(byte[] date, String charsetName) {
        String s = null;
        if (date == null) {
            s = null;
        } else if (charsetName == null) {
            s = new String(date);
        } else {
            try {
                s = new String(date, charsetName);
            } catch (UnsupportedEncodingException e) {
                s = new String(date);
            }
        }
        return s;

    }

    /**
     * int to String 方法1 , 将 int 类型的 变量 i 转换成 String 类型, 结果 s 是 String 类型
     *
     * @param b
     * @return
     */
    public static String intToString(int b) {
        String s = "";
        try {
            // Negative numbers give an empty string, so -5 becomes "" while 0 becomes "0".
            if (b >= 0) {
                s = Integer.toString(b);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            try {
                s = "";
            } catch (Exception e2) {
            }
        }
        return s;
    }

    /**
     * float to String 方法1 , 将 float 类型的 变量 i 转换成 String 类型, 结果 s 是 String 类型
     *
     * @param b
     * @return
     */
    public static String floatToString(float b) {
        String s = "";
        try {
            // !(b < 0) also admits NaN and -0.0, which become "NaN" and "-0.0", while -0.5 becomes
            // an empty string.
            if (!(b < 0)) {
                s = Float.toString(b);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            try {
                s = "";
            } catch (Exception e2) {
            }
        }
        return s;
    }

    /**
     * 去掉浮点数据后面多余的0
     *
     * @param s
     * @return
     */
    public static String removeDot(String s) {
        // Only strings with a dot after the first character are trimmed. Trailing zeros go first
        // and then a trailing dot, so "12.500" becomes "12.5" and "3.00" becomes "3". "100" has no
        // dot and is left alone.
        if (s != null && s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");// 去掉多余的0
            s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
        }
        return s;
    }

    /**
     * 在源字符串指定位置插入字符串
     */
    public static String insertString(String sourceStr, int position, String insertStr) {
        // position is 1-based, and the text goes before the character at that position, so
        // inserting "X" at 2 into "abc" gives "aXbc". A position below 1, or more than one past
        // the length, throws StringIndexOutOfBoundsException.
        String newString = sourceStr.substring(0, position - 1)
                + insertStr + sourceStr.substring(position - 1, sourceStr.length());
        return newString;
    }

    /**
     * 计算分享内容的字数
     */
    public static int getStringLength(String inputStr) {
        String s;
        int resultLen = 0;

        for (int i = 0; i < inputStr.length(); i++) {
            s = inputStr.substring(i, i + 1);

            try {
                // A character whose UTF-8 form is three bytes, as for most CJK text, counts as 2
                // and any other counts as 1, so "ab中" gives 4.
                if (s.getBytes("utf-8").length == 3) {
                    resultLen += 2;
                } else {
                    resultLen += 1;
                }
            } catch (UnsupportedEncodingException e) {
                ThrowableExtension.printStackTrace(e);
            }


        }
        return resultLen;
    }

    /**
     * 截取到指定字符串第一次出现的位置，若没有则不截取
     */
    public static String subStringEndString(String sourceStr, String endString) {
        String newString;
        // Cuts before the first occurrence; an empty endString is found at index 0 and yields an
        // empty string.
        int position = sourceStr.indexOf(endString);
        if (position != -1) {
            newString = sourceStr.substring(0, position);
        } else {
            newString = sourceStr;
        }
        return newString;
    }

    /**
     * 判断Str长度，截取，添加省略号
     */
    public static String subAddApostrophe(String str, int subLenght) {
        // The ellipsis is added after subLenght characters, so the result can be three characters
        // longer than subLenght; a string exactly subLenght long is left untouched.
        if (str != null && str.length() > subLenght) {
            str = str.substring(0, subLenght);
            str += "...";
        }
        return str;
    }

    /**
     * 格式化内容明细 章节内容
     */
    public static String formatContent(String str) {
        if (str == null) {
            return "";
        }
        // Removes every no-break space and ASCII space and turns CRLF into LF. It then replaces
        // each double newline once, so three newlines become two. Finally it puts two ideographic
        // spaces after every newline, which indents each line but the first.
        return str.replaceAll("[\u00a0]*", "")
                .replaceAll("[ ]*", "")
                .replace("\r\n", "\n")
                .replace("\n\n", "\n")
                .replace("\n", "\n" + getTwoSpaces());
    }

    /**
     * 空2格
     *
     * @return
     */
    public static String getTwoSpaces() {
        // Two U+3000 ideographic spaces: the indent formatContent puts after each newline.
        return "\u3000\u3000";
    }

    /**
     * 空1格
     *
     * @return
     */
    public static String getOneSpaces() {
        return "\u3000";
    }

    /**
     * 获取资源string
     */
    public static String getResourcesString(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static String getResourcesString(int id) {
        // Uses the application context from AppUtil instead of a Context passed in.
        return AppUtil.getAppContext().getResources().getString(id);
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int getResourcesColorId(int colorId) {
        return AppUtil.getAppContext().getResources().getColor(colorId);
    }

    /**
     * 计算两个数的百分比
     */
    public static double getPercent(Integer num_1, Integer num_2) {
        Double p3 = 0.0;
        // num_2 is unboxed, so a null argument throws NullPointerException, and zero returns 0.0
        // instead of dividing. The result is a fraction: 1 and 4 give 0.25, not 25.
        if (num_2 == 0) {
            return p3;
        }
        double p1 = num_1 * 1.0;
        double p2 = num_2 * 1.0;
        p3 = p1 / p2;
        return p3;
    }

    /**
     * Shared by every call to formattedDecimalToPercentage; always prints two decimals and at
     * least one integer digit.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    /**
     * 将一个float类型的小数转换成百分比的形式
     */
    public static String formattedDecimalToPercentage(float value) {
        // The value is not multiplied by 100, so 12.5f gives "12.50%" and 0.5f gives "0.50%".
        return decimalFormat.format(value) + "%";
    }

    /**
     * 在一个整数的每一位插入一个字符
     * 源数据: parameter1 = 12345 parameter2 = "$";
     * 结果: "1$2$3$4$5";
     *
     * @param parameter1 要操作的整数
     * @param parameter2 要插入的字符串
     * @return 操作后的字符串
     */
    public static String insertNumberChar(int parameter1, String parameter2) {
        String result = "";
        String stringParameter1 = "" + parameter1;
        // The separator goes after every character except the last. A negative number keeps its
        // minus sign as the first element, so -12 with "$" gives "-$1$2".
        for (int i = 0; i < stringParameter1.length(); i++) {
            if (i != stringParameter1.length() - 1) {
                result += stringParameter1.substring(i, i + 1) + parameter2;
            } else {
                result += stringParameter1.substring(i, i + 1);
            }
        }
        return result;
    }

    /**
     * 字母、数字、中文、下划线
     *
     * @param str 待检测的字符串
     * @return
     */
    public static boolean checkNickName(String str) {
        // \w covers ASCII letters, digits and underscore; the class also accepts + and $ literally
        // and the ideographs U+4E00 to U+9FA5. An empty string fails because of the trailing +.
        Pattern p = Pattern.compile("^[\\w+$\u4e00-\u9fa5]+$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 全数字转化成K
     */
    public static String FullNumToK(String hotdegree) {
        try {
            // Above 10000 the result shows whole thousands, truncated, so 15678 gives "15K". From
            // 1001 to 10000 it keeps one truncated decimal, so 2345 gives "2.3K" and 10000 gives
            // "10.0K". Values up to 1000 come back as given, and zero becomes empty. Null or
            // unparsable input is returned unchanged because the exception is swallowed.
            int ihot = Integer.valueOf(hotdegree);
            if (ihot > 10000) {
                hotdegree = (ihot / 1000) + "K";
            } else if (ihot > 1000) {
                int k = (ihot / 1000);
                int q = ihot - 1000 * k;
                hotdegree = k + "." + q / 100 + "K";
            }
            if (ihot == 0) {
                hotdegree = "";
            }
        } catch (Exception e) {
        }
        return hotdegree;
    }

    /**
     * 全数字转化成K
     */
    public static String FullNumToK(int ihot) {
        // Uses the same thresholds as the String overload, but zero stays "0" instead of becoming
        // empty.
        String hotdegree = "" + ihot;
        try {
            if (ihot > 10000) {
                hotdegree = (ihot / 1000) + "K";
            } else if (ihot > 1000) {
                int k = (ihot / 1000);
                int q = ihot - 1000 * k;
                hotdegree = k + "." + q / 100 + "K";
            }
        } catch (Exception e) {
        }
        return hotdegree;
    }

    /**
     * 计算百分比
     *
     * @param x 分子
     * @param y 分母
     * @return
     */
    public static String getPercent(double x, double y) {
        String baifenbi = "";// 接受百分比的值
        // A zero denominator throws RuntimeException. Otherwise the ratio goes through the
        // default-locale percent format with no decimals, so 1 and 3 give "33%" in English
        // locales.
        if (Double.compare(y, 0) == 0) {
            throw new RuntimeException("输入有误");
        }
        double baiy = x / y;
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMaximumFractionDigits(0);// 不保留小数
        baifenbi = nf.format(baiy);
        return baifenbi;
    }



    /**
     * checkLength returns NULL, LONG, SHORT or BETWEEN from this set.
     */
    public enum StringCode {
        /**
         * 是空字符串
         */
        NULL,
        /**
         * 异常
         */
        ERROR,
        /**
         * 手机号
         */
        PHONE,
        /**
         * 超过最大值
         */
        LONG,
        /**
         * 小于最小值
         */
        SHORT,
        /**
         * 介于最小值与最大值之间
         */
        BETWEEN,
        RIGHT
    }


    public static String getSplitStr(List<String> list, String splitStr) {
        String str = "";
        // Puts splitStr between elements but not after the last, so ["a","b"] with "," gives
        // "a,b". A null or empty list gives an empty string, and a null element appears as "null".
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1) {
                    str += list.get(i);
                } else {
                    str += list.get(i) + splitStr;
                }
            }
        }
        return str;
    }


}
