/*
 * afinal ORM entity for one chat message, persisted in police_im through its getters and setters.
 * AsynIM creates rows from pushed messages and rewrites the state column while an outgoing send is
 * in flight. Every value, including the state and msgtype codes, is held as a String, so
 * comparisons must use string equality.
 */
package com.lanleza.driving_simple.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 与交警的一条聊天消息（afinal 表 police_im）。msgtype：文字、语音或图片；state：301 成功，
 * 302 发送中，303 失败。
 */
@Table(name = "police_im")
public class Police_IM {

    /**
     * Primary key mapped to column id; AsynIM.getMessage never sets it before saving.
     */
    @Id(column = "id")
    private int id;
    /**
     * Server message id; for pushed messages AsynIM.getMessage also copies it into uuid.
     */
    private String msgid;
    private String caseno;
    private String person_from;
    private String person_to;
    /**
     * Send time as text; a push that omits it gets the DateUtil.getDateTime value at the moment it
     * is stored.
     */
    private String sendtime;
    private String msgtype;
    /**
     * Status code string compared against the Constants.IM_* values; AsynIM moves it to sending,
     * then to success or failure.
     */
    private String state;
    private String content;
    /**
     * Voice duration in seconds, as text; pushed messages default it to "0" when the field is
     * absent.
     */
    private String voicelength;
    /**
     * Local key that AsynIM.setState matches on. The setState loop updates every row with the same
     * uuid, not just one.
     */
    private String uuid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getCaseno() {
        return caseno;
    }

    public void setCaseno(String caseno) {
        this.caseno = caseno;
    }

    public String getPerson_from() {
        return person_from;
    }

    public void setPerson_from(String person_from) {
        this.person_from = person_from;
    }

    public String getPerson_to() {
        return person_to;
    }

    public void setPerson_to(String person_to) {
        this.person_to = person_to;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVoicelength() {
        return voicelength;
    }

    public void setVoicelength(String voicelength) {
        this.voicelength = voicelength;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
