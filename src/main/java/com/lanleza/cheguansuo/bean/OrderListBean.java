/*
 * Holds one vehicle office record, banner or statistic as plain string fields with getters and
 * setters. No method checks or converts a value.
 */
package com.lanleza.cheguansuo.bean;

import com.lanleza.bjjj_driving.base.BaseBean;

/**
 * One handling record of the vehicle office, or one banner of its home page (imageUrl,
 * detailUrl).
 */
public class OrderListBean extends BaseBean {

    /**
     * Separate from appointmentId below; setting one does not fill the other.
     */
    private String appointment_id;
    private String business_name;
    /** 办理状态 */
    private String handingStatus;
    /** 办理方式 */
    private String handleType;
    private String officeName;
    private String date;
    /** 2 线上问题反馈, 其他为预约 */
    private String recordType;
    /**
     * Used with detailUrl for banner entries; both stay null for handling records.
     */
    private String imageUrl;
    private String detailUrl;
    /**
     * Independent of appointment_id; each getter returns only what its own setter stored.
     */
    private String appointmentId;
    private String appointmentDate;
    private String appointmentType;
    private String handleState;
    private String handleTitle;
    /** 随手拍用户中心的统计项：名称和数值 */
    private String title;
    /**
     * Pairs with title, giving a statistic's value as text.
     */
    private String desc;

    /**
     * Returns null unless the snake_case field was set.
     */
    public String getAppointment_id() {
        return appointment_id;
    }

    public void setAppointment_id(String appointment_id) {
        this.appointment_id = appointment_id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getHandingStatus() {
        return handingStatus;
    }

    public void setHandingStatus(String handingStatus) {
        this.handingStatus = handingStatus;
    }

    public String getHandleType() {
        return handleType;
    }

    public void setHandleType(String handleType) {
        this.handleType = handleType;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    /**
     * Returns null unless the camelCase field was set, even when appointment_id holds a value.
     */
    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(String appointmentType) {
        this.appointmentType = appointmentType;
    }

    public String getHandleState() {
        return handleState;
    }

    public void setHandleState(String handleState) {
        this.handleState = handleState;
    }

    public String getHandleTitle() {
        return handleTitle;
    }

    public void setHandleTitle(String handleTitle) {
        this.handleTitle = handleTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
