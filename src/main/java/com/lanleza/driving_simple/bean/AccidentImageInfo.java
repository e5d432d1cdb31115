/*
 * Holds one accident photo's type name, date, address and URL as public fields. They are also
 * reachable through accessors whose names differ from the fields.
 */
package com.lanleza.driving_simple.bean;

import java.io.Serializable;

/**
 * 事故照片：类型名称、拍摄时间、地点与地址。
 */
public class AccidentImageInfo implements Serializable {

    public String imagetypename;
    public String imagedate;
    public String imageaddress;
    public String imageurl;

    /**
     * The accessors map Type to imagetypename, Time to imagedate, Location to imageaddress and URL
     * to imageurl.
     */
    public String getAccidentImageType() {
        return imagetypename;
    }

    public void setAccidentImageType(String type) {
        imagetypename = type;
    }

    public String getAccidentImageTime() {
        return imagedate;
    }

    public void setAccidentImageTime(String time) {
        imagedate = time;
    }

    public String getAccidentImageLocation() {
        return imageaddress;
    }

    public void setAccidentImageLocation(String location) {
        imageaddress = location;
    }

    public String getAccidentImageURL() {
        return imageurl;
    }

    public void setAccidentImageURL(String url) {
        imageurl = url;
    }
}
