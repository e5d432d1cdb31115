/*
 * The constructor sets all three fields, and they stay public, so they can be changed later.
 */
package com.lanleza.driving_simple.bean;

/**
 * 举报首页的一格：序号、名称与图标。
 */
public class ExposeBean {

    public int index;
    public String desc;
    public int imageId;

    public ExposeBean(int index, String desc, int imageId) {
        this.index = index;
        this.desc = desc;
        this.imageId = imageId;
    }
}
