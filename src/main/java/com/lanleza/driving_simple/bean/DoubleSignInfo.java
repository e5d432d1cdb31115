/*
 * Serializable record for one party, with public fields that are set one by one or through the
 * full constructor.
 */
package com.lanleza.driving_simple.bean;

import java.io.Serializable;

/**
 * 双车事故一方的信息：驾驶人、电话、车牌、保险公司、责任、是否本机用户、驾驶证号与签字验证码。
 */
public class DoubleSignInfo implements Serializable {

    public String driverName;
    public String phoneNum;
    public String carNum;
    public String insuranceName;
    public String insuranceCode;
    /** 责任：0 全责，1 无责，2 同责 */
    public String response;
    /** 1 本机用户，0 对方 */
    public String localflag;
    public String driverlicenseno;
    /** 签字验证码 */
    public String valicode;

    public DoubleSignInfo() {
    }

    /**
     * Sets every field except valicode, which stays null until assigned separately. The
     * no-argument constructor leaves every field null.
     */
    public DoubleSignInfo(String driverName, String phoneNum, String carNum, String insuranceName,
            String insuranceCode, String response, String localflag, String driverlicenseno) {
        this.driverName = driverName;
        this.phoneNum = phoneNum;
        this.carNum = carNum;
        this.insuranceName = insuranceName;
        this.insuranceCode = insuranceCode;
        this.response = response;
        this.localflag = localflag;
        this.driverlicenseno = driverlicenseno;
    }
}
