/*
 * Public fields only, with no constructor beyond the default.
 */
package com.lanleza.driving_simple.bean;

/**
 * 评价原因：编码与说明；showRight 为列表中是否选中。
 */
public class EvaluationInfo {

    public String reasoncode;
    public String reasondes;
    public boolean showRight;
}
