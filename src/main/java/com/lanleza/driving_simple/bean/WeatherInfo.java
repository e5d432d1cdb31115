/*
 * Holds one day's weather and driving-restriction record for a city, all as public strings: date,
 * weekday, time section, weather text, car-wash advice, restricted plate tail numbers, weather
 * code, city name and two document addresses.
 */
package com.lanleza.driving_simple.bean;

public class WeatherInfo {
    /**
     *	日期
     *	星期
     *	时间段
     *	天气情况描述
     *	是否适合洗车描述
     *	限行尾号
     *	天气代码
     *	城市名
     *	限行说明文档地址
     *	限行图文说明文档
     */
    public String date;
    public String week;
    public String weathersection;
    public String weatherdes;
    public String washcar;
    public String astrictno;
    public String weathercode;
    public String cityname;
    public String instructionsurl;
    public String graphicaldutyurl;

    /**
     * Assigns the ten arguments in field order; since all are Strings, the compiler cannot catch
     * two swapped arguments, so callers must keep this order.
     */
    public WeatherInfo(String date, String week, String weathersection, String weatherdes, String washcar, String astrictno, String weathercode, String cityname, String instructionsurl, String graphicaldutyurl) {
        this.date = date;
        this.week = week;
        this.weathersection = weathersection;
        this.weatherdes = weatherdes;
        this.washcar = washcar;
        this.astrictno = astrictno;
        this.weathercode = weathercode;
        this.cityname = cityname;
        this.instructionsurl = instructionsurl;
        this.graphicaldutyurl = graphicaldutyurl;
    }

    public WeatherInfo() {
    }
}
