/*
 * Holds one appointment time slot as get/set fields, mostly strings: date, title, day time,
 * section text, morning or afternoon stage, fullness, handling time and stage, week, refusal
 * reason and ids. getDateSectionString and getAppointmentDateStageString derive display text;
 * every other accessor only reads or writes its field. state and isAllowAppointment are the only
 * int fields.
 */
package com.lanleza.cheguansuo.bean;

import android.text.TextUtils;

import com.lanleza.bjjj_driving.base.BaseBean;

public class TimeSelectBean extends BaseBean {

    private String date;
    private String title;
    private String dayTime;
    private String id;
    private String appointmentDesc;
    /**
     * Stored as a string, unlike isAllowAppointment below, so callers compare text rather than
     * numbers.
     */
    private String isFull;
    private String dateSection;//周六 13:30-17:00
    private String appointmentDateStage;//时间阶段:0-上午；1-下午
    private int state;
    private String handleTime;
    private String amPm;
    private String week;//周
    private String officeAppointmentTimeId;
    private String refuseReason;//	拒绝预约原因

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    private String handleStage;


    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getOfficeAppointmentTimeId() {
        return officeAppointmentTimeId;
    }

    public void setOfficeAppointmentTimeId(String officeAppointmentTimeId) {
        this.officeAppointmentTimeId = officeAppointmentTimeId;
    }

    public String getAmPm() {
        return amPm;
    }

    public void setAmPm(String amPm) {
        this.amPm = amPm;
    }

    public String getHandleStage() {
        return handleStage;
    }

    public void setHandleStage(String handleStage) {
        this.handleStage = handleStage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    //是否可以预约
    private int isAllowAppointment;

    public String getAppointmentDesc() {
        return appointmentDesc;
    }

    public void setAppointmentDesc(String appointmentDesc) {
        this.appointmentDesc = appointmentDesc;
    }

    public String getIsFull() {
        return isFull;
    }

    public void setIsFull(String isFull) {
        this.isFull = isFull;
    }

    public String getDateSection() {
        return dateSection;
    }

    public String getDateSectionString() {
        // A null section gives an empty string, so appending it never shows the word null;
        // otherwise it is prefixed with two spaces, and "周六 13:30-17:00" becomes "  周六
        // 13:30-17:00".
        if (dateSection == null) {
            return "";
        }
        return "  " + dateSection;
    }

    public void setDateSection(String dateSection) {
        this.dateSection = dateSection;
    }

    public String getAppointmentDateStage() {
        return appointmentDateStage;
    }

    public String getAppointmentDateStageString() {
        // Only the exact string "0" gives the morning label; "1", null, an empty string or any
        // other value gives the afternoon label, so an unset stage displays as afternoon.
        if (TextUtils.equals(appointmentDateStage, "0")) {

            return "上午";
        }
        return "下午";
    }

    public void setAppointmentDateStage(String appointmentDateStage) {
        this.appointmentDateStage = appointmentDateStage;
    }


    public int getIsAllowAppointment() {
        return isAllowAppointment;
    }

    public void setIsAllowAppointment(int isAllowAppointment) {
        this.isAllowAppointment = isAllowAppointment;
    }
}
