/*
 * Formats and parses dates with SimpleDateFormat patterns kept as constants, and turns timestamps
 * into chat-style display labels. getTimeString maps an integer code to one pattern and formats
 * the current time, while the other converters take the pattern string itself. longToString sends
 * a timestamp through longToDate, which formats and re-parses it, so fields finer than the pattern
 * are dropped before the final format. timeRule builds on longToString and picks a label by
 * comparing the timestamp with the start of today, the start of yesterday and the current year.
 * Every call builds a new SimpleDateFormat in the device's default locale and time zone.
 */
package com.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    public static final String TIME_S_SECOND = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_S_MINUTE = "yyyy-MM-dd HH:mm";
    public static final String TIME_S_HOUR = "yyyy-MM-dd HH";
    public static final String TIME_S_HOUR_MINUTE_ONLY = "HH:mm";
    public static final String TIME_S_HOUR_MINUTE_ONLY2 = "HHmm";
    public static final String TIME_S_DAY = "yyyy-MM-dd";
    public static final String TIME_S_MONTH = "yyyy-MM";
    public static final String TIME_S_YEAR = "yyyy";
    public static final String TIME_S_YEAR_ONLY = "yy";
    public static final String TIME_S_MONTH_DAY_ONLY = "MMdd";
    public static final String TIME_S_DAY_NO_SPLIT_LINE = "yyyyMMdd";
    public static final String TIME_S_MONTH_ONLY = "MM";
    public static final String TIME_S_MONTH_DAY_2 = "MM月dd日 HH:mm";
    public static final String TIME_S_YEAR_2 = "yyyy年MM月dd日 HH:mm";
    public static final String TIME_S_MINUTE2 = "MM-dd HH:mm";
    public static final String YEAR_MONTH_HZ = "yyyy年MM月";

    /**
     * Codes accepted by getTimeString; each one selects the TIME_S_ pattern with the same suffix,
     * e.g. TIME_I_DAY (3) gives "yyyy-MM-dd".
     */
    public static final int TIME_I_SECOND = 0;
    public static final int TIME_I_MINUTE = 1;
    public static final int TIME_I_HOUR = 2;
    public static final int TIME_I_DAY = 3;
    public static final int TIME_I_MONTH = 4;
    public static final int TIME_I_YEAR = 5;
    public static final int TIME_I_DAY_NO_SPLIT_LINE = 6;
    public static final int TIME_I_HOUR_MINUTE_ONLY = 7;
    public static final int TIME_I_MONTH_DAY_ONLY = 8;
    public static final int TIME_I_YEAR_ONLY = 9;
    public static final int TIME_I_MONTH_ONLY = 10;
    public static final int TIME_I_HOUR_MINUTE_ONLY2 = 11;
    public static final int TIME_I_MINUTE2 = 12;

    /** 获取指定格式的时间 */
    public static String getTimeString(int flag) {
        Date date = new Date();
        SimpleDateFormat sf = null;
        // A flag other than the thirteen codes 0 to 12 matches no case and leaves sf null, so the
        // format call below throws NullPointerException.
        switch (flag) {
            case TIME_I_SECOND:
                sf = new SimpleDateFormat(TIME_S_SECOND);
                break;
            case TIME_I_MINUTE:
                sf = new SimpleDateFormat(TIME_S_MINUTE);
                break;
            case TIME_I_HOUR:
                sf = new SimpleDateFormat(TIME_S_HOUR);
                break;
            case TIME_I_DAY:
                sf = new SimpleDateFormat(TIME_S_DAY);
                break;
            case TIME_I_MONTH:
                sf = new SimpleDateFormat(TIME_S_MONTH);
                break;
            case TIME_I_YEAR:
                sf = new SimpleDateFormat(TIME_S_YEAR);
                break;
            case TIME_I_DAY_NO_SPLIT_LINE:
                sf = new SimpleDateFormat(TIME_S_DAY_NO_SPLIT_LINE);
                break;
            case TIME_I_HOUR_MINUTE_ONLY:
                sf = new SimpleDateFormat(TIME_S_HOUR_MINUTE_ONLY);
                break;
            case TIME_I_MONTH_DAY_ONLY:
                sf = new SimpleDateFormat(TIME_S_MONTH_DAY_ONLY);
                break;
            case TIME_I_YEAR_ONLY:
                sf = new SimpleDateFormat(TIME_S_YEAR_ONLY);
                break;
            case TIME_I_MONTH_ONLY:
                sf = new SimpleDateFormat(TIME_S_MONTH_ONLY);
                break;
            case TIME_I_HOUR_MINUTE_ONLY2:
                sf = new SimpleDateFormat(TIME_S_HOUR_MINUTE_ONLY2);
                break;
            case TIME_I_MINUTE2:
                sf = new SimpleDateFormat(TIME_S_MINUTE2);
                break;
        }

        return sf.format(date);
    }

    public static String getNowTimeString(String flag) {
        Date date = new Date();
        SimpleDateFormat sf = null;

        // flag is a SimpleDateFormat pattern, not a TIME_I_ code; an invalid pattern makes the
        // constructor throw IllegalArgumentException.
        sf = new SimpleDateFormat(flag);

        return sf.format(date);
    }

    /*************************************************************************
     * Description: 将时间戳类型转换为时间字符串格式
     * 
     * @param millis
     *            时间毫秒数，flag:输出日期的样式，
     */
    public static String longToString(long millis, String flag) {
        // The time is formatted twice with the same pattern, once inside longToDate and once here;
        // if the parse in longToDate fails it returns null, and formatting that null throws.
        return dateToString(longToDate(millis, flag), flag);
    }

    /*************************************************************************
     * Description: 将时间戳类型转换为时间
     * 
     * @param millis
     *            时间毫秒数，flag:输出日期的样式，
     * @return java.util.Date
     */
    public static Date longToDate(long millis, String flag) {
        Date date = new Date(millis);
        // Formatting and then parsing cuts the instant down to the pattern's precision: with
        // "yyyy-MM-dd" any moment of a day becomes that day's local midnight, and with "HH:mm" the
        // date part resets to the epoch day while the hour and minute stay.
        return stringToDate(dateToString(date, flag), flag);
    }

    /*************************************************************************
     * Description: 将时间类型转换为时间字符串格式
     * 
     * @param time
     *            时间对象，flag:输出日期的样式，
     */
    public static String dateToString(Date time, String flag) {
        SimpleDateFormat sdf = new SimpleDateFormat(flag);
        return sdf.format(time);
    }

    /*************************************************************************
     * Description: 将字符串类型转换为时间类型
     * 
     * @param strTime
     *            字符串，formatType:日期的样式，
     * @return java.util.Date
     */
    public static Date stringToDate(String strTime, String formatType) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatType);
        Date date = null;
        try {
            // parse reads from the start of the string and ignores trailing text, so "2020-01-05
            // 10:00" parsed with "yyyy-MM-dd" still succeeds.
            date = sdf.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a ParseException date stays null, so callers get null and must handle it.
        return date;
    }

    /*************************************************************************
     * Description: 将 yyyy-MM-dd 格式的字符串转成指定样式的时间字符串
     * 
     * @param Time
     *            日期字符串，flag:输出日期的样式，
     * @return java.lang.String
     */
    public static String StringToString(String Time, String flag) {
        // Null or empty input gives the literal "无" instead of a date.
        if (TextUtils.isEmpty(Time)) {
            return "无";
        }
        // The input must start with a yyyy-MM-dd date; if it does not parse, date is null and
        // dateToGAString turns that into "无".
        Date date = stringToDate(Time, "yyyy-MM-dd");
        return dateToGAString(date, flag);
    }

    /*************************************************************************
     * Description: 将时间类型转换为时间字符串格式
     * 
     * @param time
     *            时间对象，flag:输出日期的样式，
     */
    public static String dateToGAString(Date time, String flag) {
        // A null date gives "无" instead of throwing in format.
        if (time == null) {
            return "无";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(flag);
        return sdf.format(time);
    }

    /**
     * 以 0=周日，6=周六的方式返回星期
     * 
     * @return
     */
    public static int getWeekDay() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 gives 0 for Sunday
        // through 6 for Saturday.
        int weekDay = cal.get(Calendar.DAY_OF_WEEK);
        // 以0=周日，6=周六的方式返回星期
        return weekDay - 1;
    }

    /**
     * 时间格式：今天显示 HH:mm； 昨天 昨天 HH:mm，今年内显示MM月dd日 HH:mm，跨年 yyyy年MM月dd日 HH:mm。
     * 
     * @param time
     *            时间戳（秒）
     * @return 返回所需显示的时间
     */
    public static String timeRule(long time) {
        String s = "";
        long todayStart;
        //先把秒转成毫秒
        time *= 1000;
        // time has already been turned from seconds into milliseconds on the line above, so it can
        // be compared with this value.
        long now = System.currentTimeMillis();
        final Date nowdate = new Date(now);

        // Start of today is now minus the local hours, minutes and seconds elapsed, read through
        // the deprecated Date getters; the leftover milliseconds stay, so it can lie up to 999 ms
        // after midnight. Example: at 14:30:15 the subtraction is 52,215,000 ms, and the int
        // product never exceeds 86,399,000.
        todayStart = now - ((nowdate.getHours() * 60 * 60 + nowdate.getMinutes() * 60 + nowdate.getSeconds()) * 1000);
        // Anything at or after today's start, future times included, shows only HH:mm; the branch
        // below treats the 24 hours before that as yesterday and adds the "昨天 " prefix.
        if (time >= todayStart) {
            s = TimeUtils.longToString(time, TimeUtils.TIME_S_HOUR_MINUTE_ONLY);
        } else if (time >= todayStart - (1000 * 60 * 60 * 24)) {
            s = "昨天 " + TimeUtils.longToString(time, TimeUtils.TIME_S_HOUR_MINUTE_ONLY);
        } else {
            // Older times compare year numbers: a year that parses smaller than the current one
            // gets the full yyyy年MM月dd日 HH:mm form, and anything else gets MM月dd日 HH:mm.
            String yearpastTime = TimeUtils.longToString(time, TIME_S_YEAR);
            String yearNowTime = TimeUtils.longToString(now, TIME_S_YEAR);
            if (!TextUtils.isEmpty(yearpastTime) && !TextUtils.isEmpty(yearNowTime) && Integer.parseInt(yearpastTime) < Integer.parseInt(yearNowTime)) {
                s = TimeUtils.longToString(time, TimeUtils.TIME_S_YEAR_2);
            } else {
                s = TimeUtils.longToString(time, TimeUtils.TIME_S_MONTH_DAY_2);
            }
        }
        return s;

    }

    public static boolean isThan24Hour(long firstTime, long lastTime) {
        // True only when firstTime is more than 86,400,000 ms after lastTime; the order of the
        // arguments matters, and a negative difference gives false.
        return firstTime - lastTime > (24 * 60 * 60 * 1000);
    }
}
