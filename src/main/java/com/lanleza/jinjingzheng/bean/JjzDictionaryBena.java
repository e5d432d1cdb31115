/*
 * Holds one dictionary entry as plain String properties, each with a setter and getter and no
 * checks, so any value, null included, is stored and returned unchanged. It extends BaseBean and
 * has no logic of its own.
 */
package com.lanleza.jinjingzheng.bean;

import com.lanleza.bjjj_driving.base.BaseBean;

public class JjzDictionaryBena extends BaseBean {
    private String businessCode;
    private String column1;
    private String column2;
    /**
     * The creation time is kept as raw text; no format is checked or parsed here.
     */
    private String createDatetime;
    private String dictionaryDesc;
    private String dictionaryName;
    private String dictionaryValue;
    /**
     * Kept as a String, not a number, so comparing two values orders them as text: "10" sorts
     * before "9" unless a caller converts them first.
     */
    private String displaySort;
    private String enmuInfoSeri;
    private String enmuStatus;

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setColumn1(String column1) {
        this.column1 = column1;
    }

    public String getColumn1() {
        return column1;
    }

    public void setColumn2(String column2) {
        this.column2 = column2;
    }

    public String getColumn2() {
        return column2;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setDictionaryDesc(String dictionaryDesc) {
        this.dictionaryDesc = dictionaryDesc;
    }

    public String getDictionaryDesc() {
        return dictionaryDesc;
    }

    public void setDictionaryName(String dictionaryName) {
        this.dictionaryName = dictionaryName;
    }

    public String getDictionaryName() {
        return dictionaryName;
    }

    public void setDictionaryValue(String dictionaryValue) {
        this.dictionaryValue = dictionaryValue;
    }

    public String getDictionaryValue() {
        return dictionaryValue;
    }

    public void setDisplaySort(String displaySort) {
        this.displaySort = displaySort;
    }

    public String getDisplaySort() {
        return displaySort;
    }

    public void setEnmuInfoSeri(String enmuInfoSeri) {
        this.enmuInfoSeri = enmuInfoSeri;
    }

    public String getEnmuInfoSeri() {
        return enmuInfoSeri;
    }

    public void setEnmuStatus(String enmuStatus) {
        this.enmuStatus = enmuStatus;
    }

    public String getEnmuStatus() {
        return enmuStatus;
    }
}
