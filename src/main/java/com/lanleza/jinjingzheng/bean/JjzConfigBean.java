/*
 * Holds five settings values, four ints and one String, with getters and setters, extending
 * BaseBean.
 */
package com.lanleza.jinjingzheng.bean;

import com.lanleza.bjjj_driving.base.BaseBean;

/**
 * 进京证配置信息
 */
public class JjzConfigBean extends BaseBean {

    /**
     * The int fields read 0 until their setters run, so an absent setting and an explicit 0 look
     * the same to callers.
     */
    private int yhbdsx;
    /**
     * clbdsx is a String while the similarly named yhbdsx is an int; nothing here converts between
     * them.
     */
    private String clbdsx;
    private int hbcxkg;
    private int ocrkg;
    private int txrkg;

    public int getYhbdsx() {
        return yhbdsx;
    }

    public void setYhbdsx(int yhbdsx) {
        this.yhbdsx = yhbdsx;
    }

    public String getClbdsx() {
        return clbdsx;
    }

    public void setClbdsx(String clbdsx) {
        this.clbdsx = clbdsx;
    }

    public int getHbcxkg() {
        return hbcxkg;
    }

    public void setHbcxkg(int hbcxkg) {
        this.hbcxkg = hbcxkg;
    }

    public int getOcrkg() {
        return ocrkg;
    }

    public void setOcrkg(int ocrkg) {
        this.ocrkg = ocrkg;
    }

    public int getTxrkg() {
        return txrkg;
    }

    public void setTxrkg(int txrkg) {
        this.txrkg = txrkg;
    }
}
