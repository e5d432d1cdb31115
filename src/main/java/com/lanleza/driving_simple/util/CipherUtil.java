/*
 * Signing helpers built on one MD5 routine. Both signing methods sort map keys with Arrays.sort,
 * which uses ordinal order, so "B" sorts before "a". They join keys and values in a fixed shape
 * and hash the UTF-8 bytes. encodeByMD5 and sortSignParameters return lowercase hex, while
 * signTopRequest returns uppercase hex.
 */
package com.lanleza.driving_simple.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

/**
 * 接口签名与摘要工具。
 */
public class CipherUtil {

    /**
     * 字符串的 MD5，32 位小写十六进制（UTF-8 编码）。
     */
    public static String encodeByMD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, so this branch does not run in
            // practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 参数签名：按键名升序拼成 "k1=v1&k2=v2..."，末尾接签名密钥 {@link Constants#sn}，取 MD5。
     */
    public static String sortSignParameters(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (String key : sortedKeys(params)) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value appends the text "null". Example: {b=2, a=1} becomes "a=1&b=2",
            // followed by sn, before hashing.
            sb.append(key).append('=').append(params.get(key));
        }
        sb.append(Constants.sn);
        return encodeByMD5(sb.toString());
    }

    /**
     * 请求签名：按键名升序把键和值依次相连，对 secret + 参数串 + secret 取 MD5，结果为大写十六进制。
     * 签名方式只有 MD5，signMethod 不影响结果。
     */
    public static String signTopRequest(Map<String, String> params, String secret, String signMethod) {
        StringBuilder sb = new StringBuilder(secret);
        for (String key : sortedKeys(params)) {
            // No separators are used; {b=2, a=1} with secret s hashes the text "sa1b2s".
            sb.append(key).append(params.get(key));
        }
        sb.append(secret);
        return encodeByMD5(sb.toString()).toUpperCase();
    }

    private static String[] sortedKeys(Map<String, String> params) {
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        return keys;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte gives two digits, high nibble first, and masking with 0xf handles negative
            // bytes. So -1 yields "ff", 0x0f yields "0f", and 16 bytes give 32 characters.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
