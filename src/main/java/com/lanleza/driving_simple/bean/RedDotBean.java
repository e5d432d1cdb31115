/*
 * Holds a result code, a result description and an overall redDot value, plus a list of entries
 * that each pair a msgType with its own redDot string. It extends BaseBean, and every value is
 * kept as a String, so callers compare codes and flags as text.
 */
package com.lanleza.driving_simple.bean;

import com.lanleza.bjjj_driving.base.BaseBean;

import java.util.List;

public class RedDotBean extends BaseBean {

    private String rescode;
    private String resdes;
    private String redDot;
    private List<InternalBean> msgTypeList;

    public String getRescode() {
        return rescode;
    }

    public void setRescode(String rescode) {
        this.rescode = rescode;
    }

    public String getResdes() {
        return resdes;
    }

    public void setResdes(String resdes) {
        this.resdes = resdes;
    }

    public String getRedDot() {
        return redDot;
    }

    public void setRedDot(String redDot) {
        this.redDot = redDot;
    }

    /**
     * Returns null until a list has been set, so check before iterating.
     */
    public List<InternalBean> getMsgTypeList() {
        return msgTypeList;
    }

    public void setMsgTypeList(List<InternalBean> msgTypeList) {
        this.msgTypeList = msgTypeList;
    }

    /**
     * Static, so entries can be created without an outer RedDotBean instance.
     */
    public static class InternalBean {

        private String msgType;
        private String redDot;

        public String getMsgType() {
            return msgType;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public String getRedDot() {
            return redDot;
        }

        public void setRedDot(String redDot) {
            this.redDot = redDot;
        }
    }
}
