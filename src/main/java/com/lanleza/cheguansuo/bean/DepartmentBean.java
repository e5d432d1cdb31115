/*
 * Holds one vehicle office window as plain fields with getters and setters; nothing is validated
 * or derived.
 */
package com.lanleza.cheguansuo.bean;

import com.lanleza.bjjj_driving.base.BaseBean;

/**
 * One vehicle office window: its id, name and duty phone.
 */
public class DepartmentBean extends BaseBean {

    /**
     * Every field stays null until set; setters store values as given.
     */
    private String deptId;
    private String officeName;
    /** 值班电话 */
    private String phoneNumber;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
