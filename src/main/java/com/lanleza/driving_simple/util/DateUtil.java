/*
 * Formats the current time as text in two fixed patterns.
 */
package com.lanleza.driving_simple.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式工具。
 */
public class DateUtil {

    /**
     * @return 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getDateTime() {
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe. The
        // fixed locale keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * @return 当前时间，格式 yyyyMMddHHmmssSSS，用作文件名
     */
    public static String getTimeStamp() {
        // For example, "20240102030405678" has 17 digits down to milliseconds.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }
}
