/*
 * The fields are private, with getters and no setters or constructor, so outside code fills them
 * only through reflection, for example a JSON parser.
 */
package com.lanleza.driving_simple.bean;

/**
 * 违法举报首页的三个页面地址：举报记录、诚信积分、举报须知。
 */
public class ExposeFirstBean {

    private String historyurl;
    private String crediturl;
    private String instructionsurl;

    public String getHistoryurl() {
        return historyurl;
    }

    public String getCrediturl() {
        return crediturl;
    }

    public String getInstructionsurl() {
        return instructionsurl;
    }
}
