/*
 * Holds one record as sixteen values with getters and setters, extending BaseBean; every getter
 * returns its own field except the two id getters, which share one lookup so that either of two id
 * fields can supply the value.
 */
package com.lanleza.jinjingzheng.bean;

import com.lanleza.bjjj_driving.base.BaseBean;

/**
 * 办证业务记录
 */
public class BanzhengJiluBean extends BaseBean {

    /**
     * applyId and apply_id are separate slots: setApplyId writes only applyId and setApply_id
     * writes only apply_id, but both getters read through getApplyId.
     */
    private String applyId;
    private String apply_id;
    private String hphm;
    private String jjzzl;
    private String jjzzlmc;
    private String yxqz;
    private String yxqs;        //有效期始
    private String bznd;
    private String sqsj;
    private String jjrq;
    private String jsrxm;
    private String bzrxm;
    private String bzdd;
    private String blztmc;
    private String shsbyyms;
    /**
     * An int, so a record whose value was never set reads as 0 rather than null.
     */
    private int blzt;


    public String getShsbyyms() {
        return shsbyyms;
    }

    public void setShsbyyms(String shsbyyms) {
        this.shsbyyms = shsbyyms;
    }

    /**
     * Delegates instead of returning apply_id directly, so getApply_id and getApplyId always
     * agree, including the fallback to applyId when apply_id is null.
     */
    public String getApply_id() {
        return getApplyId();
    }

    public String getApplyId() {
        // apply_id wins whenever it is non-null: after setApplyId("A") and setApply_id("B") this
        // returns "B"; after setApply_id(null) it returns "A"; with neither set it returns null.
        if (apply_id == null){
            return applyId;
        }else{
            return apply_id;
        }
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getJjzzl() {
        return jjzzl;
    }

    public void setJjzzl(String jjzzl) {
        this.jjzzl = jjzzl;
    }

    public String getJjzzlmc() {
        return jjzzlmc;
    }

    public void setJjzzlmc(String jjzzlmc) {
        this.jjzzlmc = jjzzlmc;
    }

    public String getHphm() {
        return hphm;
    }

    public void setHphm(String hphm) {
        this.hphm = hphm;
    }

    public String getBznd() {
        return bznd;
    }

    public void setBznd(String bznd) {
        this.bznd = bznd;
    }

    public String getSqsj() {
        return sqsj;
    }

    public void setSqsj(String sqsj) {
        this.sqsj = sqsj;
    }

    public String getJsrxm() {
        return jsrxm;
    }

    public void setJsrxm(String jsrxm) {
        this.jsrxm = jsrxm;
    }

    public void setApply_id(String apply_id) {
        this.apply_id = apply_id;
    }

    public int getBlzt() {
        return blzt;
    }

    public void setBlzt(int blzt) {
        this.blzt = blzt;
    }

    public String getBlztmc() {
        return blztmc;
    }

    public void setBlztmc(String blztmc) {
        this.blztmc = blztmc;
    }

    public String getJjrq() {
        return jjrq;
    }

    public void setJjrq(String jjrq) {
        this.jjrq = jjrq;
    }

    public String getYxqz() {
        return yxqz;
    }

    public void setYxqz(String yxqz) {
        this.yxqz = yxqz;
    }

    public String getBzrxm() {
        return bzrxm;
    }

    public void setBzrxm(String bzrxm) {
        this.bzrxm = bzrxm;
    }

    public String getBzdd() {
        return bzdd;
    }

    public void setBzdd(String bzdd) {
        this.bzdd = bzdd;
    }

    public String getYxqs() {
        return yxqs;
    }

    public void setYxqs(String yxqs) {
        this.yxqs = yxqs;
    }
}
