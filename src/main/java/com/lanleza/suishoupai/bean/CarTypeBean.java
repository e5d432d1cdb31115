/*
 * Holds one option of a selection list. It is either a feedback type, as a description and its
 * code, or a plate type description, with the unused fields left null. Being Serializable, it can
 * be passed in an Intent.
 */
package com.lanleza.suishoupai.bean;

import java.io.Serializable;

/**
 * 随手拍的一个类型选项：反馈类型（typeDesc / typeCode）或号牌种类（licenseTypeDesc）
 */
public class CarTypeBean implements Serializable {

    private String typeDesc;
    /**
     * The code that goes with typeDesc; plate-type options do not use it.
     */
    private String typeCode;
    private String licenseTypeDesc;

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getLicenseTypeDesc() {
        return licenseTypeDesc;
    }

    public void setLicenseTypeDesc(String licenseTypeDesc) {
        this.licenseTypeDesc = licenseTypeDesc;
    }
}
