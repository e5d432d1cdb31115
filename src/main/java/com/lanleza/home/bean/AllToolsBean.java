package com.lanleza.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One group of the all-functions screen: its title and its tiles.
 */
public class AllToolsBean implements Serializable {

    private String title;
    private List<HomeToolsBean> module;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<HomeToolsBean> getModule() {
        return module;
    }

    public void setModule(List<HomeToolsBean> module) {
        this.module = module;
    }
}
