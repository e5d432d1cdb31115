/*
 * Plain holder in which only code has an accessor. showRight is a list flag, not case data.
 */
package com.lanleza.driving_simple.bean;

/**
 * 事故情形：编码与说明；showRight 为列表中是否选中。
 */
public class AccidentdesInfo {

    public String code;
    public String des;
    public boolean showRight;

    public String getCode() {
        return code;
    }
}
