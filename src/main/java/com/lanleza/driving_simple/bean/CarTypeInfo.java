/*
 * Pairs a name with a code in two public, mutable string fields.
 */
package com.lanleza.driving_simple.bean;

public class CarTypeInfo {
    public CarTypeInfo(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public CarTypeInfo() {
    }

    public String name;
    public String code;
}
