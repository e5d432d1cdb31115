/*
 * Holds one locally captured report in memory: two picture paths, each with its own time string, a
 * video path, a location and address, and vehicle details. Every field is a String set through the
 * all-argument constructor and changed later through setters. No value is parsed, checked or
 * derived here, so checks for format and presence are left to the code that builds or reads it.
 */
package com.lanleza.suishoupai.bean;

import com.lanleza.bjjj_driving.base.BaseBean;

public class CacheBean extends BaseBean {

    /**
     * Pairs with localPic1Time; the two are set and read separately, so keeping them consistent is
     * up to the caller.
     */
    private String localPic1;
    private String localPic1Time;
    private String localPic2;
    private String localPic2Time;
    private String localVideo;
    /**
     * Latitude and longitude are kept as text with no numeric parsing or range check here. Both
     * stay null unless the caller supplies them.
     */
    private String latitude;
    private String longitude;
    private String localAddress;
    /**
     * carNo, carAbId and carAbName are stored as given and are never linked or looked up against
     * each other here.
     */
    private String carNo;
    private String carAbId;
    private String carAbName;

    /**
     * Every parameter is a String, so passing two of them in the wrong order still compiles. For
     * example, swapping latitude and longitude gives no error and silently stores each value in
     * the other field. Callers must follow this exact order. There is no no-argument constructor,
     * so an instance can only be made by supplying all eleven values.
     */
    public CacheBean(String localPic1, String localPic1Time, String localPic2, String localPic2Time,
                     String localVideo, String latitude, String longitude, String localAddress,
                     String carNo, String carAbId, String carAbName) {
        this.localPic1 = localPic1;
        this.localPic1Time = localPic1Time;
        this.localPic2 = localPic2;
        this.localPic2Time = localPic2Time;
        this.localVideo = localVideo;
        this.latitude = latitude;
        this.longitude = longitude;
        this.localAddress = localAddress;
        this.carNo = carNo;
        this.carAbId = carAbId;
        this.carAbName = carAbName;
    }

    public String getLocalPic1() {
        return localPic1;
    }

    public void setLocalPic1(String localPic1) {
        this.localPic1 = localPic1;
    }

    public String getLocalPic1Time() {
        return localPic1Time;
    }

    public void setLocalPic1Time(String localPic1Time) {
        this.localPic1Time = localPic1Time;
    }

    public String getLocalPic2() {
        return localPic2;
    }

    public void setLocalPic2(String localPic2) {
        this.localPic2 = localPic2;
    }

    public String getLocalPic2Time() {
        return localPic2Time;
    }

    public void setLocalPic2Time(String localPic2Time) {
        this.localPic2Time = localPic2Time;
    }

    public String getLocalVideo() {
        return localVideo;
    }

    public void setLocalVideo(String localVideo) {
        this.localVideo = localVideo;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(String localAddress) {
        this.localAddress = localAddress;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarAbId() {
        return carAbId;
    }

    public void setCarAbId(String carAbId) {
        this.carAbId = carAbId;
    }

    public String getCarAbName() {
        return carAbName;
    }

    public void setCarAbName(String carAbName) {
        this.carAbName = carAbName;
    }
}
