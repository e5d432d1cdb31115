/*
 * Holds one non-motor vehicle entry as plain string fields with getters and setters, plus the
 * letter used for grouping lists.
 */
package com.lanleza.cheguansuo.bean;

import com.lanleza.bjjj_driving.base.BaseBean;

/**
 * One producer, brand or model of a non-motor vehicle; shouzimu is the first letter the
 * lists group by.
 */
public class FeiJidongBean extends BaseBean {

    /**
     * No field is checked or derived; any field never set reads back as null, and setters store
     * strings exactly as given.
     */
    private String producer_name;
    private String brand_name;
    private String model_name;
    /** 首字母 */
    private String shouzimu;

    public String getProducer_name() {
        return producer_name;
    }

    public void setProducer_name(String producer_name) {
        this.producer_name = producer_name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getShouzimu() {
        return shouzimu;
    }

    public void setShouzimu(String shouzimu) {
        this.shouzimu = shouzimu;
    }
}
