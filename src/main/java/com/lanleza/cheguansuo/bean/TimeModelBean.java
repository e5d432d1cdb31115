/*
 * Holds one vehicle office with its booking state, or one hour of its queue, as plain fields with
 * getters and setters. No method checks ranges, parses coordinates or copies the nested list.
 */
package com.lanleza.cheguansuo.bean;

import com.lanleza.bjjj_driving.base.BaseBean;

import java.util.List;

/**
 * One vehicle office with its appointment state for the chosen day, or one hour of its
 * queue (timeDesc, peopleCount, everTime).
 */
public class TimeModelBean extends BaseBean {

    private String officeId;
    private String officeName;
    private String officeAddress;
    /** 距离, 如 3.2km */
    private String distance;
    /** 纬度 (gcj02) */
    private String latitude;
    /** 经度 (gcj02) */
    private String longitude;
    /**
     * Text shown beside the booking state; isAppointment carries the state itself.
     */
    private String appointmentDesc;
    /** 0 不可预约 */
    private int isAppointment;
    /** 星级 */
    private int starNum;
    private String starDesc;
    private String timeDesc;
    /** 人数占比 0-1 */
    private float peopleCount;
    /** 1 当前时段 */
    private int everTime;
    /** 可选的办理时段 */
    private List<TimeSelectBean> appointmentHandleStageList;

    public String getOfficeId() {
        return officeId;
    }

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public void setOfficeAddress(String officeAddress) {
        this.officeAddress = officeAddress;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Coordinates are kept as text, so callers must parse them before use.
     */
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

    public String getAppointmentDesc() {
        return appointmentDesc;
    }

    public void setAppointmentDesc(String appointmentDesc) {
        this.appointmentDesc = appointmentDesc;
    }

    /**
     * An int defaulting to 0, so a bean whose value was never set reads as not bookable.
     */
    public int getIsAppointment() {
        return isAppointment;
    }

    public void setIsAppointment(int isAppointment) {
        this.isAppointment = isAppointment;
    }

    /**
     * Defaults to 0 when unset; no upper bound is enforced.
     */
    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public String getStarDesc() {
        return starDesc;
    }

    public void setStarDesc(String starDesc) {
        this.starDesc = starDesc;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    /**
     * A fraction, e.g. 0.35 for 35%; defaults to 0 when unset, and values outside 0-1 are stored
     * unchanged.
     */
    public float getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(float peopleCount) {
        this.peopleCount = peopleCount;
    }

    /**
     * 1 marks the current hour; any unset bean reads 0, not current.
     */
    public int getEverTime() {
        return everTime;
    }

    public void setEverTime(int everTime) {
        this.everTime = everTime;
    }

    /**
     * Null until set; returns the stored list itself, so changes to it show in the bean.
     */
    public List<TimeSelectBean> getAppointmentHandleStageList() {
        return appointmentHandleStageList;
    }

    /**
     * Stores the given reference without copying.
     */
    public void setAppointmentHandleStageList(List<TimeSelectBean> appointmentHandleStageList) {
        this.appointmentHandleStageList = appointmentHandleStageList;
    }
}
