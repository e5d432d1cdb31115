/*
 * Holds one detailed record as thirty-one String and int values with getters and setters,
 * extending BaseBean. Every getter returns its own field unchanged, and no field is derived from
 * or kept in step with another, so pairs such as blzt and blztmc, or status and statusDesc, change
 * only through their own setters.
 */
package com.lanleza.jinjingzheng.bean;

import com.lanleza.bjjj_driving.base.BaseBean;

/**
 * 电子进京证详细信息
 */
public class EnterbjApplyBean extends BaseBean {
    /**
     * tphtml is a plain String; nothing here builds, escapes or checks its content, so whatever is
     * set is returned as is.
     */
    private String tphtml;
    private String jjzzl;
    private String jjzh;

    /**
     * A field of its own, separate from blztmc below: setBlztmcblztmc never touches blztmc, and
     * getBlztmc never reads this one.
     */
    private String blztmcblztmc;

    private String sxrqmc;
    private String yxqs;
    private String yxqz;
    /**
     * An int, so a missing value reads as 0, while effectiveDays below is a separate String that
     * nothing keeps in step with this number.
     */
    private int sxsyts;
    private String sqsj;
    private String shsbyy;
    private String shsbyyms;

    /**
     * As an int, blzt reads 0 when never set, which cannot be told apart from a real 0.
     */
    private int blzt;   //办理状态码

    private String blztmc;  //办理状态名称

    private String jjzzlmc;

    private String jsrxm;

    private String jszh;

    /**
     * paperId and paperReversePhoto hold only the Strings set on them; this class does no loading
     * or decoding of them.
     */
    private String paperId; // 证件照人像面

    private String paperReversePhoto;   //证件照国徽面

    private String enterBJPageUrl;

    /**
     * statusDesc and status are independent Strings; setting status does not update statusDesc,
     * and either may be null.
     */
    private String statusDesc;

    /**
     * The fields from applyId down form a second group, all Strings, and none of them is filled
     * from the earlier fields such as yxqs or jsrxm; startTime and endTime are kept apart from
     * yxqs and yxqz in the same way.
     */
    private String applyId;
    private String licenseNo;
    private String carType;
    private String createTime;
    /**
     * Kept as a String, not a boolean, so callers must compare its text; any value, including
     * null, is stored unchanged.
     */
    private String isConfirmFlag;
    private String remark;
    private String startTime;
    private String driverName;
    private String endTime;
    private String status;
    /**
     * Stored as a String, unlike the int sxsyts, with no parsing or range check here.
     */
    private String effectiveDays;

    public String getBlztmc() {
        return blztmc;
    }

    public void setBlztmc(String blztmc) {
        this.blztmc = blztmc;
    }

    public String getJjzzlmc() {
        return jjzzlmc;
    }

    public void setJjzzlmc(String jjzzlmc) {
        this.jjzzlmc = jjzzlmc;
    }

    public String getJsrxm() {
        return jsrxm;
    }

    public void setJsrxm(String jsrxm) {
        this.jsrxm = jsrxm;
    }

    public String getJszh() {
        return jszh;
    }

    public void setJszh(String jszh) {
        this.jszh = jszh;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getPaperReversePhoto() {
        return paperReversePhoto;
    }

    public void setPaperReversePhoto(String paperReversePhoto) {
        this.paperReversePhoto = paperReversePhoto;
    }

    public String getEnterBJPageUrl() {
        return enterBJPageUrl;
    }

    public void setEnterBJPageUrl(String enterBJPageUrl) {
        this.enterBJPageUrl = enterBJPageUrl;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCarType() {
        return carType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setIsConfirmFlag(String isConfirmFlag) {
        this.isConfirmFlag = isConfirmFlag;
    }

    public String getIsConfirmFlag() {
        return isConfirmFlag;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getEffectiveDays() {
        return effectiveDays;
    }

    public void setEffectiveDays(String effectiveDays) {
        this.effectiveDays = effectiveDays;
    }

    /**
     * Returns the int blzt; there is no matching lookup of blztmc, so the two are set separately.
     */
    public int getBlzt() {
        return blzt;
    }

    public void setBlzt(int blzt) {
        this.blzt = blzt;
    }

    public String getBlztmcblztmc() {
        return blztmcblztmc;
    }

    public void setBlztmcblztmc(String blztmcblztmc) {
        this.blztmcblztmc = blztmcblztmc;
    }

    public String getSxrqmc() {
        return sxrqmc;
    }

    public void setSxrqmc(String sxrqmc) {
        this.sxrqmc = sxrqmc;
    }

    public String getYxqs() {
        return yxqs;
    }

    public void setYxqs(String yxqs) {
        this.yxqs = yxqs;
    }

    public String getYxqz() {
        return yxqz;
    }

    public void setYxqz(String yxqz) {
        this.yxqz = yxqz;
    }

    public int getSxsyts() {
        return sxsyts;
    }

    public void setSxsyts(int sxsyts) {
        this.sxsyts = sxsyts;
    }

    public String getJjzzl() {
        return jjzzl;
    }

    public void setJjzzl(String jjzzl) {
        this.jjzzl = jjzzl;
    }

    public String getJjzh() {
        return jjzh;
    }

    public void setJjzh(String jjzh) {
        this.jjzh = jjzh;
    }

    public String getSqsj() {
        return sqsj;
    }

    public void setSqsj(String sqsj) {
        this.sqsj = sqsj;
    }

    public String getShsbyy() {
        return shsbyy;
    }

    public void setShsbyy(String shsbyy) {
        this.shsbyy = shsbyy;
    }

    public String getShsbyyms() {
        return shsbyyms;
    }

    public void setShsbyyms(String shsbyyms) {
        this.shsbyyms = shsbyyms;
    }

    public String getTphtml() {
        return tphtml;
    }

    public void setTphtml(String tphtml) {
        this.tphtml = tphtml;
    }

}
