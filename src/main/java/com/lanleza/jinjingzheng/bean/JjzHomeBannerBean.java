/*
 * Holds one banner of the permit home screen as three strings: the image to show, plus the page
 * address and title used when it is tapped. The accessors only store and return them.
 */
package com.lanleza.jinjingzheng.bean;

import com.lanleza.bjjj_driving.base.BaseBean;

/**
 * 进京证首页轮播图
 */
public class JjzHomeBannerBean extends BaseBean {

    private String picUrl;  //图片地址
    private String url;     //点击打开的网页地址
    private String title;   //网页标题

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
