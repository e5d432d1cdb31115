package com.lanleza.driving_simple.http;

/**
 * Base64 编码，flags 与 android.util.Base64 相同（0 即 DEFAULT：每 76 个字符换行）。
 */
public class Base64 {

    private Base64() {
    }

    public static byte[] encode(byte[] input, int flags) {
        return android.util.Base64.encode(input, flags);
    }
}
