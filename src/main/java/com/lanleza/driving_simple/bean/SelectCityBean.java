/*
 * Province with its city list. These fields have getters only and no setters, so their values can
 * only be assigned by reflection or from inside the class. The nested select flag is the only part
 * that callers can change.
 */
package com.lanleza.driving_simple.bean;

import java.util.List;

/**
 * 省份及其城市（字典 provincelist 的一项）。
 */
public class SelectCityBean {

    private String name;
    private String code;
    private List<CitylistBean> citylist;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public List<CitylistBean> getCitylist() {
        return citylist;
    }

    /** 城市；select 为列表中是否选中。 */
    public static class CitylistBean {
        private String name;
        private String code;
        /**
         * UI selection flag, false by default. It is the only field with a setter, so selection
         * state lives on the shared bean objects themselves.
         */
        private boolean select;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
