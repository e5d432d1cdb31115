/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, producing or taking
 * Base64 text without line breaks. It also makes random lowercase-alphanumeric or digit strings.
 * getRandomKey creates a 16-character key per name on first request and caches it in static fields
 * for the life of the process. Sixteen ASCII characters give the 16 bytes that both the AES key
 * and the CBC IV need here.
 */
package com.lanleza.jinjingzheng.utils;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 功能描述: AES加密
 */

public class AESUtil {
    /**
     * 密钥算法
     */
    private static final String KEY_ALGORITHM = "AES";
    /**
     * 加密/解密算法/工作模式/填充方式
     */
    private static final String DEFAULT_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
    /**
     * 默认seed
     */
    private static String sKey;
    /**
     * 多个seed存储
     */
    private static Map<String, String> keyMap = new HashMap<>();
    /**
     * 使用AES加密原文
     *
     * @param content 原文
     * @param key     生成秘钥的内容
     * @return 返回Base64转码后的加密数据，失败时返回null
     */
    public static String encryptAES(String content, String key) {
        try {
            // The UTF-8 bytes of key serve as both the AES key and the IV, so init succeeds only
            // when they come to exactly 16 bytes. Any other length, a null key or null content
            // ends in the catch, and the method returns null.
            byte[] byteKey = key.getBytes("UTF-8");
            // 还原密钥
            SecretKey secretKey = new SecretKeySpec(byteKey, KEY_ALGORITHM);
            // 实例化
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            // 使用密钥初始化，设置为加密模式
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(byteKey));
            // 执行操作
            byte[] result = cipher.doFinal(content.getBytes("UTF-8"));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String decryptAES(String data, String key) {
        try {
            byte[] byteKey = key.getBytes("UTF-8");
            // 还原密钥
            SecretKey secretKey = new SecretKeySpec(byteKey, KEY_ALGORITHM);
            // 实例化
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            // 使用密钥初始化，设置为解密模式
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(byteKey));
            // Decoding uses NO_WRAP to match encryption; invalid Base64 or a failed padding check
            // throws and yields null.
            byte[] result = Base64.decode(data, Base64.NO_WRAP);
            byte[] original = cipher.doFinal(result);
            return new String(original);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 创建seed
     *
     * @param name 创建的seed对应的名称，可以为null, 用来存储多个seed
     * @return 返回seed
     */
    public static String getRandomKey(String name) {
        // A null name uses the single default slot sKey; every other name gets its own keyMap
        // entry, so later calls with the same name return the same key.
        if (name == null) {
            if (sKey == null)
                sKey = getRandomText(16);
            return sKey;
        } else {
            String key = keyMap.get(name);
            if (key == null) {
                key = getRandomText(16);
                keyMap.put(name, key);
            }
            return key;
        }
    }

    /**
     * 获取随机字符串
     *
     * @param length 字符串的长度
     * @return 返回随机字符串
     */
    public static String getRandomText(int length) {
        // Each of the length characters is drawn independently from 36 symbols, so length 16 gives
        // 36^16 possible strings; a length of 0 or less returns an empty string.
        SecureRandom random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            sb.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(36)));
        }
        return sb.toString();
    }

    /**
     * 获取指定长度的随机数字
     *
     * @param length 数字串的长度
     * @return 返回随机数字串
     */
    public static String getRandomNumber(int length) {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            sb.append("0123456789".charAt(random.nextInt(10)));
        }
        return sb.toString();
    }
}
