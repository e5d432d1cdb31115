/*
 * Holds one entry as thirty-seven String, int, boolean and list values, extending BaseBean, and
 * links to EnterbjApplyBean records through three separate lists. Every accessor reads or writes
 * only its own field, except getCarRegistTime, which trims what it returns while the stored value
 * stays whole. Values flow in through setters and out through getters with no checks, so nulls and
 * unset numbers pass straight through.
 */
package com.lanleza.jinjingzheng.bean;

import com.lanleza.bjjj_driving.base.BaseBean;

import java.util.List;

public class JinjingInfoBean extends BaseBean {

    private String driverName;
    private String driverNO;
    private String carRegistTime;
    private String vehicleTypeDes;
    private String isConfirmFlag;
    private String applyFlag;
    private String applyDesc;
    private String carModel;
    private String vehicleType;
    private String engineNo;
    private String carType;
    private String userid;
    private String clickFlag;
    private String licenseNo;
    private String enterBjCount;
    private String applyUseNum;
    /**
     * breachCutNum and envGrade are ints, so both read 0 until set; a real 0 and a missing value
     * look the same.
     */
    private int breachCutNum;
    private String vehicletypeType;
    private String id;
    private boolean select;
    /**
     * ybcs, bzts, kjts and sycs are Strings with no parsing or checks, so they are returned
     * exactly as set, null included.
     */
    private String ybcs;
    private String bzts;
    private String kjts;
    private String sycs;
    /**
     * ylzsfkb and elzsfkb are primitive booleans that default to false; their getters are named
     * getYlzsfkb and getElzsfkb rather than the isX form, so lookups by accessor name must use
     * those names.
     */
    private boolean ylzsfkb;
    private boolean elzsfkb;
    /**
     * ecbzxx, bzxx and enterbjApply are three distinct lists of EnterbjApplyBean; none is derived
     * from another, each may be null, and the getters hand back the stored list object itself, so
     * changes made through it show up in this bean.
     */
    private List<EnterbjApplyBean> ecbzxx;
    private String surplusCount;
    private String illegalCount;
    private int envGrade;

    private String hphm;
    private String hpzl;
    private String vId;
    private String bnbzyy;
    private String ecztbz;
    private List<EnterbjApplyBean> bzxx;

    /**
     * The enterbjApply field these accessors use is declared just below them; Java allows a field
     * to be declared after the methods that use it.
     */
    public List<EnterbjApplyBean> getEnterbjApply() {
        return enterbjApply;
    }

    public void setEnterbjApply(List<EnterbjApplyBean> enterbjApply) {
        this.enterbjApply = enterbjApply;
    }

    private List<EnterbjApplyBean> enterbjApply;

    public String getEcztbz() {
        return ecztbz;
    }

    public void setEcztbz(String ecztbz) {
        this.ecztbz = ecztbz;
    }

    public String getBnbzyy() {
        return bnbzyy;
    }

    public void setBnbzyy(String bnbzyy) {
        this.bnbzyy = bnbzyy;
    }

    /**
     * getvId and setvId keep the lower-case v after get and set, so lookups by accessor name must
     * use that spelling.
     */
    public String getvId() {
        return vId;
    }

    public void setvId(String vId) {
        this.vId = vId;
    }

    public String getHpzl() {
        return hpzl;
    }

    public void setHpzl(String hpzl) {
        this.hpzl = hpzl;
    }

    public String getHphm() {
        return hphm;
    }

    public void setHphm(String hphm) {
        this.hphm = hphm;
    }

    public String getYbcs() {
        return ybcs;
    }

    public void setYbcs(String ybcs) {
        this.ybcs = ybcs;
    }

    public String getBzts() {
        return bzts;
    }

    public void setBzts(String bzts) {
        this.bzts = bzts;
    }

    public String getKjts() {
        return kjts;
    }

    public void setKjts(String kjts) {
        this.kjts = kjts;
    }

    public String getSycs() {
        return sycs;
    }

    public void setSycs(String sycs) {
        this.sycs = sycs;
    }

    public boolean getYlzsfkb() {
        return ylzsfkb;
    }

    public void setYlzsfkb(boolean ylzsfkb) {
        this.ylzsfkb = ylzsfkb;
    }

    public boolean getElzsfkb() {
        return elzsfkb;
    }

    public void setElzsfkb(boolean elzsfkb) {
        this.elzsfkb = elzsfkb;
    }

    public List<EnterbjApplyBean> getEcbzxx() {
        return ecbzxx;
    }

    public void setEcbzxx(List<EnterbjApplyBean> ecbzxx) {
        this.ecbzxx = ecbzxx;
    }

    public String getSurplusCount() {
        return surplusCount;
    }

    public void setSurplusCount(String surplusCount) {
        this.surplusCount = surplusCount;
    }

    /**
     * illegalCount and surplusCount are Strings, stored and returned without conversion.
     */
    public void setIllegalCount(String illegalCount) {
        this.illegalCount = illegalCount;
    }

    public String getIllegalCount() {
        return illegalCount;
    }

    public void setEnvGrade(int envGrade) {
        this.envGrade = envGrade;
    }

    public int getEnvGrade() {
        return envGrade;
    }

    public void setVehicletypeType(String vehicletypeType) {
        this.vehicletypeType = vehicletypeType;
    }

    public String getVehicletypeType() {
        return vehicletypeType;
    }

    /**
     * setId and getId sit apart in the class but read and write the same id field.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverNO() {
        return driverNO;
    }

    /**
     * Returns at most the first 10 characters and leaves the stored field untouched: a
     * 19-character value yields its first 10, a value of 10 characters or fewer comes back whole,
     * and null stays null.
     */
    public String getCarRegistTime() {
        // The null check must come before length(), or a null field would throw
        // NullPointerException.
        if (carRegistTime != null && carRegistTime.length() > 10){
            return carRegistTime.substring(0,10);
        }else{
            return carRegistTime;
        }
    }

    /**
     * Stores the full text; trimming happens only when reading, so the setter and getter can show
     * different lengths for the same bean.
     */
    public void setCarRegistTime(String carRegistTime) {
        this.carRegistTime = carRegistTime;
    }

    public String getVehicleTypeDes() {
        return vehicleTypeDes;
    }

    public void setVehicleTypeDes(String vehicleTypeDes) {
        this.vehicleTypeDes = vehicleTypeDes;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getClickFlag() {
        return clickFlag;
    }

    public void setClickFlag(String clickFlag) {
        this.clickFlag = clickFlag;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public String getEnterBjCount() {
        return enterBjCount;
    }

    public void setEnterBjCount(String enterBjCount) {
        this.enterBjCount = enterBjCount;
    }

    public String getApplyUseNum() {
        return applyUseNum;
    }

    public void setApplyUseNum(String applyUseNum) {
        this.applyUseNum = applyUseNum;
    }

    public int getBreachCutNum() {
        return breachCutNum;
    }

    public void setBreachCutNum(int breachCutNum) {
        this.breachCutNum = breachCutNum;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setDriverNO(String driverNO) {
        this.driverNO = driverNO;
    }

    public String getId() {
        return id;
    }

    public String getIsConfirmFlag() {
        return isConfirmFlag;
    }

    public void setIsConfirmFlag(String isConfirmFlag) {
        this.isConfirmFlag = isConfirmFlag;
    }

    public String getApplyFlag() {
        return applyFlag;
    }

    public void setApplyFlag(String applyFlag) {
        this.applyFlag = applyFlag;
    }

    public String getApplyDesc() {
        return applyDesc;
    }

    public void setApplyDesc(String applyDesc) {
        this.applyDesc = applyDesc;
    }

    public List<EnterbjApplyBean> getBzxx() {
        return bzxx;
    }

    public void setBzxx(List<EnterbjApplyBean> bzxx) {
        this.bzxx = bzxx;
    }

    /**
     * select defaults to false; its getter is getSelect, not isSelect as in ContentTypeBean.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean getSelect() {
        return select;
    }
}
