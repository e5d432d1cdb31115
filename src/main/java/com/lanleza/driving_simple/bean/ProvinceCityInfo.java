/*
 * Holds a province's name and code with its list of cities, each a nested CityInfo carrying its
 * own name and code.
 */
package com.lanleza.driving_simple.bean;

import java.util.List;

public class ProvinceCityInfo {
    public String name;
    public String code;
    public List<CityInfo> cities;

    public ProvinceCityInfo() {

    }

    public ProvinceCityInfo(String name, String code, List<CityInfo> cities) {
        this.name = name;
        this.code = code;
        // Keeps the given list itself rather than a copy, so later edits by the caller show
        // through here.
        this.cities = cities;
    }

    public static class CityInfo {
        public String name;
        public String code;

        public CityInfo() {
        }

        public CityInfo(String name, String code) {
            this.name = name;
            this.code = code;
        }
    }
}
