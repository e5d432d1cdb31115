/*
 * Holds fourteen values for one entry, all as Strings with getters and setters, extending
 * BaseBean; no method computes or checks anything, so every value comes back exactly as set.
 */
package com.lanleza.jinjingzheng.bean;

import com.lanleza.bjjj_driving.base.BaseBean;

/**
 * 办证处
 */
public class BanzhengchuBean extends BaseBean {

    private String bgdd;
    private String ywfw;
    private String bgsj;
    /**
     * The only public field here, so code can read or replace bzcdd directly as well as through
     * getBzcdd and setBzcdd, and both routes see the same value.
     */
    public String bzcdd;
    private String wId;
    private String bzcdm;
    private String bzcmc;
    private String qxbm;
    private String bgdh;
    private String zhxgsj;
    private String qyzt;
    /**
     * bgddBdJd, bgddBdwd and bzcjl are plain Strings, so any arithmetic or ordering by them needs
     * the caller to parse them first; nothing here checks their format.
     */
    private String bgddBdJd;    //变更地点经度
    private String bgddBdwd;    //变更地点纬度
    private String bzcjl;   //办证处距离

    public String getBgdd() {
        return bgdd;
    }

    public void setBgdd(String bgdd) {
        this.bgdd = bgdd;
    }

    public String getYwfw() {
        return ywfw;
    }

    public void setYwfw(String ywfw) {
        this.ywfw = ywfw;
    }

    public String getBgsj() {
        return bgsj;
    }

    public void setBgsj(String bgsj) {
        this.bgsj = bgsj;
    }

    public String getBzcdd() {
        return bzcdd;
    }

    public void setBzcdd(String bzcdd) {
        this.bzcdd = bzcdd;
    }

    /**
     * The accessor names keep the lower-case w after get and set, getwId and setwId, so any code
     * that looks accessors up by name must use that exact spelling.
     */
    public String getwId() {
        return wId;
    }

    public void setwId(String wId) {
        this.wId = wId;
    }

    public String getBzcdm() {
        return bzcdm;
    }

    public void setBzcdm(String bzcdm) {
        this.bzcdm = bzcdm;
    }

    public String getBzcmc() {
        return bzcmc;
    }

    public void setBzcmc(String bzcmc) {
        this.bzcmc = bzcmc;
    }

    public String getQxbm() {
        return qxbm;
    }

    public void setQxbm(String qxbm) {
        this.qxbm = qxbm;
    }

    public String getBgdh() {
        return bgdh;
    }

    public void setBgdh(String bgdh) {
        this.bgdh = bgdh;
    }

    public String getZhxgsj() {
        return zhxgsj;
    }

    public void setZhxgsj(String zhxgsj) {
        this.zhxgsj = zhxgsj;
    }

    public String getQyzt() {
        return qyzt;
    }

    public void setQyzt(String qyzt) {
        this.qyzt = qyzt;
    }

    public String getBgddBdJd() {
        return bgddBdJd;
    }

    public void setBgddBdJd(String bgddBdJd) {
        this.bgddBdJd = bgddBdJd;
    }

    public String getBgddBdwd() {
        return bgddBdwd;
    }

    public void setBgddBdwd(String bgddBdwd) {
        this.bgddBdwd = bgddBdwd;
    }

    public String getBzcjl() {
        return bzcjl;
    }

    public void setBzcjl(String bzcjl) {
        this.bzcjl = bzcjl;
    }
}
