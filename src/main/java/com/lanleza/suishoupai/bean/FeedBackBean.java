/*
 * Holds one feedback record as plain strings: sender name, phone, feedback type, time and a
 * content string that is itself JSON. Nothing here parses content. The question and any answer
 * must be read from it by whoever displays the record. Being Serializable, it can be passed in an
 * Intent.
 */
package com.lanleza.suishoupai.bean;

import java.io.Serializable;

/**
 * 一条意见反馈记录（feedbackList 返回）
 */
public class FeedBackBean implements Serializable {

    private String userName;
    private String phoneNumber;
    /** 反馈类型 */
    private String typeDesc;
    /**
     * Kept exactly as received; no date parsing is done here.
     */
    private String dateTime;
    /** JSON 文本：question 为反馈内容，answer 为回复（可没有） */
    private String content;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Returns the raw JSON text, which may be null if the record had no content.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
