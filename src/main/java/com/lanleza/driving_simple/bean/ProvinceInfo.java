/*
 * Holds a province's name and code as public mutable fields, without any city list.
 */
package com.lanleza.driving_simple.bean;

public class ProvinceInfo {
    public String name;
    public String code;

    public ProvinceInfo() {

    }

    public ProvinceInfo(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
