/*
 * Serializable report whose fields are all public strings, including the coordinates lon and lat.
 */
package com.lanleza.driving_simple.bean;

import java.io.Serializable;

/**
 * 待上传的违法举报：举报人、时间、地点、车牌、类型与照片视频路径。
 */
public class ExposeInfo implements Serializable {

    public String userid;
    public String breachperson;
    public String idcard;
    public String phoneno;
    public String breachdate;
    public String breaddress;
    public String brecarno;
    public String brecolorcode;
    public String breachtype;
    public String breachsign;
    public String realnameflag;
    public String lon;
    public String lat;

    @Override
    public String toString() {
        // Only the plate, type and date appear here, so the reporter's name, id card and phone
        // stay out of this text.
        return "ExposeInfo{" + brecarno + ", " + breachtype + ", " + breachdate + "}";
    }
}
