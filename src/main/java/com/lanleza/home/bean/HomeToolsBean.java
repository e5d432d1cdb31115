package com.lanleza.home.bean;

import java.io.Serializable;

/**
 * One tile of the home screen (banner, message card or tool), parsed by fastjson from home/v3/info
 * and module/v3/list. target / targetClass name a local page when pageType is "1"; otherwise
 * logicUrl is opened in the web view. moduleLevel 1 or more needs a login.
 */
public class HomeToolsBean implements Serializable {

    private String title;
    private String iconUrl;
    private String imgUrl;
    private String publishTime;
    private String target;
    private String targetClass;
    private String pageType;
    private int moduleLevel;
    private String logicUrl;
    private String pageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public int getModuleLevel() {
        return moduleLevel;
    }

    public void setModuleLevel(int moduleLevel) {
        this.moduleLevel = moduleLevel;
    }

    public String getLogicUrl() {
        return logicUrl;
    }

    public void setLogicUrl(String logicUrl) {
        this.logicUrl = logicUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
