/*
 * Serializable data holder, so it can round-trip through Java object serialization; its public
 * fields are read and written directly.
 */
package com.lanleza.driving_simple.bean;

import java.io.Serializable;

/**
 * 上次录入的事故车辆信息：车牌、驾驶人、电话、保险公司、驾驶证号。
 */
public class LastPersonInfo implements Serializable {

    public String casecarno;
    public String caseperson;
    public String casephone;
    public String companyname;
    public String companycode;
    public String driverlicenseno;
}
