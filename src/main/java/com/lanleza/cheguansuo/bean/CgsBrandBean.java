package com.lanleza.cheguansuo.bean;

import com.lanleza.bjjj_driving.base.BaseBean;

/**
 * One service point type (site_type / site_code with its category_list), one letter
 * group of brands (category with brand_list), or one brand (name / name_code). The nested lists
 * arrive as JSON and are kept as their JSON text.
 */
public class CgsBrandBean extends BaseBean {

    private String site_type;
    private String site_code;
    /** JSON */
    private String category_list;
    private String category;
    /** JSON */
    private String brand_list;
    private String name;
    private String name_code;

    public String getSite_type() {
        return site_type;
    }

    public void setSite_type(String site_type) {
        this.site_type = site_type;
    }

    public String getSite_code() {
        return site_code;
    }

    public void setSite_code(String site_code) {
        this.site_code = site_code;
    }

    public String getCategory_list() {
        return category_list;
    }

    public void setCategory_list(String category_list) {
        this.category_list = category_list;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBrand_list() {
        return brand_list;
    }

    public void setBrand_list(String brand_list) {
        this.brand_list = brand_list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_code() {
        return name_code;
    }

    public void setName_code(String name_code) {
        this.name_code = name_code;
    }
}
