/*
 * Holds one violation deduction record as three plain strings: time, place and the offence. The
 * getters and setters only store and return them, with no parsing or checks.
 */
package com.lanleza.jinjingzheng.bean;

import com.lanleza.bjjj_driving.base.BaseBean;

/**
 * 违法扣减记录
 */
public class WeifaKoujianBean extends BaseBean {

    private String wfsj;    //违法时间
    private String wfdd;    //违法地点
    private String wfxw;    //违法行为

    public String getWfsj() {
        return wfsj;
    }

    public void setWfsj(String wfsj) {
        this.wfsj = wfsj;
    }

    public String getWfdd() {
        return wfdd;
    }

    public void setWfdd(String wfdd) {
        this.wfdd = wfdd;
    }

    public String getWfxw() {
        return wfxw;
    }

    public void setWfxw(String wfxw) {
        this.wfxw = wfxw;
    }
}
