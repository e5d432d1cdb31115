/*
 * One Serializable holder shared by several kinds of report-server entries. Each use fills only
 * the fields its reply carries and leaves the rest null. All fields are strings, including status
 * and type codes. For example, businessType holds the text "0" or "1", not a number. The accessors
 * only store and return values; nothing is validated or converted.
 */
package com.lanleza.suishoupai.bean;

import java.io.Serializable;

/**
 * An entry of the report server: a plate case of the keyboard, a record, a record type or a
 * message.
 */
public class MsgSspBean implements Serializable {

    /** 特殊号牌的编号 / 记录编号 */
    private String id;
    /**
     * Display name of an entry, such as a keyboard plate case.
     */
    private String name;
    /**
     * Title text; left null by entries that carry only a name.
     */
    private String title;
    /**
     * Free-form type text; which values occur depends on the reply that filled it.
     */
    private String type;
    /** 案件编号 */
    private String ajbh;
    /** 地址 */
    private String dz;
    /** 提交状态 */
    private String tjzt;
    /**
     * A separate field from dateTime below, and neither is parsed here. Read whichever one the
     * reply filled.
     */
    private String time;
    /** 备注 */
    private String remarks;
    /**
     * Another time field, kept as received.
     */
    private String dateTime;
    /**
     * Name of the business, shown next to businessType.
     */
    private String businessName;
    /** 0: 投诉, 1: 报修 */
    private String businessType;
    /**
     * Kept apart from id; nothing here links the two.
     */
    private String reportId;
    /**
     * Free text of the entry, stored as received.
     */
    private String detail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAjbh() {
        return ajbh;
    }

    public void setAjbh(String ajbh) {
        this.ajbh = ajbh;
    }

    public String getDz() {
        return dz;
    }

    public void setDz(String dz) {
        this.dz = dz;
    }

    public String getTjzt() {
        return tjzt;
    }

    public void setTjzt(String tjzt) {
        this.tjzt = tjzt;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    /**
     * Returns the raw code text, or null when the reply had no such field.
     */
    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Stores the value as given, including null.
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }
}
