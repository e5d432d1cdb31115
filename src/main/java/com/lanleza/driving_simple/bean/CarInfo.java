/*
 * The public fields are read directly, while cllxmc, hphm and vId are private and reached only
 * through their accessors. Every field is serialized with the object.
 */
package com.lanleza.driving_simple.bean;

import java.io.Serializable;

/**
 * 车辆信息。carno 等公开字段为车主车辆列表的字段；cllxmc、hphm、vId 为进京证绑定车辆列表的字段。
 */
public class CarInfo implements Serializable {

    /** 车牌号 */
    public String carno;
    /** 车辆类型编码 */
    public String cartype;
    /** 行驶证号 */
    public String drivinglicenseno;
    /** 发动机号 */
    public String engineno;
    /** 保险公司名称 */
    public String insname;
    /** 列表中是否选中 */
    public boolean showRight;

    /** 车辆类型名称 */
    private String cllxmc;
    /** 号牌号码 */
    private String hphm;
    /** 车辆编号 */
    private String vId;

    /**
     * showRight is not transient, so the list's selection state is serialized along with the car
     * data.
     */
    public String getCllxmc() {
        return cllxmc;
    }

    public void setCllxmc(String cllxmc) {
        this.cllxmc = cllxmc;
    }

    public String getHphm() {
        return hphm;
    }

    public void setHphm(String hphm) {
        this.hphm = hphm;
    }

    public String getvId() {
        return vId;
    }

    public void setvId(String vId) {
        this.vId = vId;
    }
}
