package com.lanleza.cheguansuo.bean;

import com.lanleza.bjjj_driving.base.BaseBean;

import java.io.File;

/**
 * One item of a document form or dictionary: type names the field, key/value its code
 * and text, is_need 1 when the field must be filled, allow_change 0 when it may not be edited.
 */
public class NeedMsgBean extends BaseBean {

    private String key;
    private String value;
    private String type;
    /** 1 必填 */
    private int is_need;
    private String name;
    /** 0 不可修改 */
    private int allow_change;
    /** 本地选取的图片 */
    private File file;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIs_need() {
        return is_need;
    }

    public void setIs_need(int is_need) {
        this.is_need = is_need;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAllow_change() {
        return allow_change;
    }

    public void setAllow_change(int allow_change) {
        this.allow_change = allow_change;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
