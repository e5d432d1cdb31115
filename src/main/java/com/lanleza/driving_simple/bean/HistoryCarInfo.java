/*
 * Plain data holder: five public string fields, read and written directly, with no behavior of
 * their own.
 */
package com.lanleza.driving_simple.bean;

/**
 * 历史案件中的一辆车：车牌、驾驶证号、保险公司、车主与电话。
 */
public class HistoryCarInfo {

    public String casecarno;
    public String driverno;
    public String inscomname;
    public String carownname;
    public String carownphone;
}
