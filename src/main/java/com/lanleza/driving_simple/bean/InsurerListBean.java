/*
 * Mutable bean for an insurer, identified by name and code. Its city list reuses the same type, so
 * each city entry is itself an InsurerListBean with its own name, code and citylist field.
 */
package com.lanleza.driving_simple.bean;

import java.util.List;

/**
 * 保险公司及其可报案城市（城市同样以名称与编码表示）。
 */
public class InsurerListBean {

    private String name;
    private String code;
    /**
     * The type nests inside itself, and this field is null until setCitylist is called.
     */
    private List<InsurerListBean> citylist;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<InsurerListBean> getCitylist() {
        return citylist;
    }

    public void setCitylist(List<InsurerListBean> citylist) {
        this.citylist = citylist;
    }
}
