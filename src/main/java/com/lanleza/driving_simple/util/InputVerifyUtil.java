/*
 * Validates user input against fixed regular expressions using full-string matches. A null
 * argument always fails before any pattern is applied.
 */
package com.lanleza.driving_simple.util;

import java.util.regex.Pattern;

/**
 * 输入校验；参数为 null 时均不通过。
 */
public class InputVerifyUtil {

    /** 11 位手机号，1 开头 */
    private static final Pattern PHONENO = Pattern.compile("^1\\d{10}$");
    /** 20 位以内中文或英文字母 */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z]{1,20}$");
    /** 驾驶证号即身份证号：15 位数字，或 17 位数字加数字或 X */
    private static final Pattern LICENSENO = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
    /** 车牌号省份简称之后的部分：字母加 5 位字母或数字 */
    private static final Pattern CARTAILNO = Pattern.compile("^[A-Z][A-Z0-9]{5}$");
    /** 同上，也可为新能源车牌的 6 位，不区分大小写 */
    private static final Pattern CARTAILNO1 = Pattern.compile("^[A-Za-z][A-Za-z0-9]{5,6}$");
    /** 6-20 位英文字母或数字 */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    /** 中文、字母、数字、空白和常用中英文标点，不含表情符号和其他特殊字符 */
    private static final Pattern PINGLUN = Pattern.compile(
            "^[\\u4e00-\\u9fa5a-zA-Z0-9\\s，。、！？；：“”‘’（）《》…—,.!?;:'\"()\\-]*$");

    /**
     * Requires exactly 11 digits starting with 1; 12 digits or a leading 0 fails.
     */
    public static boolean verifyPhoneno(String phoneno) {
        return matches(PHONENO, phoneno);
    }

    /**
     * Allows 1 to 20 characters from the CJK range U+4E00–U+9FA5 or ASCII letters; spaces and
     * digits fail.
     */
    public static boolean verifyName(String name) {
        return matches(NAME, name);
    }

    /**
     * Accepts 15 digits, or 17 digits followed by a digit or an upper- or lower-case X.
     */
    public static boolean verifyLicenseno(String licenseno) {
        return matches(LICENSENO, licenseno);
    }

    /**
     * Needs exactly 6 characters, uppercase only; "a12345" fails here but passes verifyCarTailno1.
     */
    public static boolean verifyCarTailno(String carTailno) {
        return matches(CARTAILNO, carTailno);
    }

    /**
     * Allows a letter plus 5 or 6 letters or digits, so 6 or 7 characters in either case.
     */
    public static boolean verifyCarTailno1(String carTailno) {
        return matches(CARTAILNO1, carTailno);
    }

    /**
     * Allows 6 to 20 ASCII letters or digits; any symbol fails.
     */
    public static boolean verifyPassword(String password) {
        return matches(PASSWORD, password);
    }

    /**
     * The pattern uses *, so an empty string passes, while any character outside the listed set,
     * such as an emoji, fails.
     */
    public static boolean verifyPinglun(String pinglun) {
        return matches(PINGLUN, pinglun);
    }

    private static boolean matches(Pattern pattern, String text) {
        // matches() must cover the whole string, which is also enforced by the anchors in each
        // pattern.
        return text != null && pattern.matcher(text).matches();
    }
}
