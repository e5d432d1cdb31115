/*
 * Serializable case record with public fields; reportime and state also have getters. inscomcode,
 * inscomname and instel describe the insuring company.
 */
package com.lanleza.driving_simple.bean;

import java.io.Serializable;

/**
 * 事故案件：事故号、案件号、类型、报案时间、状态与承保公司。
 */
public class CaseInfo implements Serializable {

    public String accidentno;
    public String casenumber;
    /** 0 单车，1 双车 */
    public String casetype;
    public String reportime;
    public String state;
    public String inscomcode;
    public String inscomname;
    public String instel;

    public String getReportime() {
        return reportime;
    }

    public String getState() {
        return state;
    }
}
