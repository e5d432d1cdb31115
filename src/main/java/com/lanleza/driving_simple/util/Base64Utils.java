package com.lanleza.driving_simple.util;

import android.util.Base64;

/**
 * Base64 编码。
 */
public class Base64Utils {

    /**
     * @param lineSep true 时每 76 个字符换行（\r\n），false 时整段不换行
     */
    public static String encodeToString(byte[] bytes, boolean lineSep) {
        if (bytes == null) {
            return "";
        }
        return Base64.encodeToString(bytes, lineSep ? Base64.CRLF : Base64.NO_WRAP);
    }
}
