/*
 * Converts coordinates between GCJ-02 and BD-09 in both directions, taking and returning
 * {latitude, longitude} pairs in degrees. The forward method scales the distance from the origin
 * and turns the angle by small terms in x_pi, then shifts by 0.0065 in longitude and 0.006 in
 * latitude. The reverse method removes that shift first and then applies the opposite corrections,
 * so a round trip lands close to the start point but not exactly on it.
 */
package com.common.util;

public class ZhuoBiaoUtil {

    public static double pi = 3.14159265358979324;
    public static double a = 6378245.0;
    public static double ee = 0.00669342162296594323;
    /**
     * 火星坐标转百度坐标用
     */
    public static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

    /**
     * 国测局坐标转换百度坐标
     *
     * @param lat
     * @param lng
     * @return {纬度, 经度}
     */
    public static double[] gdToBd_gcj02_To_Bd09(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(x_pi * lat);
        double angle = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * x_pi);
        double bdLng = z * Math.cos(angle) + 0.0065;
        double bdLat = z * Math.sin(angle) + 0.006;
        return new double[]{bdLat, bdLng};
    }

    // 百度坐标转国测局，返回 {纬度, 经度}
    public static double[] bdToGd_bd09_To_Gcj02(double lat, double lng) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gd_lng = z * Math.cos(theta);
        double gd_lat = z * Math.sin(theta);
        return new double[]{gd_lat, gd_lng};
    }
}
