/*
 * Mutable bean for one message-list row; every field is reached through a plain getter and setter
 * with no validation. The two int fields default to 0 when never set, and every String field
 * defaults to null.
 */
package com.lanleza.driving_simple.bean;

/**
 * 消息列表条目。msgType 决定条目样式，detailType 决定点击后的详情类型。
 */
public class ZCBL_NewsFragmentBean {

    private int msgType;
    private int detailType;
    private String msgId;
    private String title;
    /**
     * Push time kept as raw text; no parsing or format check happens here.
     */
    private String pushtime;
    private String contentabstract;
    /**
     * Thumbnail reference as text; it stays null when the source omits it.
     */
    private String thumbnail;
    private String from;
    /**
     * Share flag kept as a String rather than a boolean, so callers compare its text value.
     */
    private String isShare;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPushtime() {
        return pushtime;
    }

    public void setPushtime(String pushtime) {
        this.pushtime = pushtime;
    }

    public String getContentabstract() {
        return contentabstract;
    }

    public void setContentabstract(String contentabstract) {
        this.contentabstract = contentabstract;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }
}
