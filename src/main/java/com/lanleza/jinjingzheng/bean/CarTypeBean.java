/*
 * Holds eight String values for one entry, extending BaseBean, with getters, setters and a
 * shortcut constructor that fills just two of them.
 */
package com.lanleza.jinjingzheng.bean;

import com.lanleza.bjjj_driving.base.BaseBean;

public class CarTypeBean extends BaseBean {

    private String car_model;
    private String id;
    private String vehicle_type;
    private String zdlx;
    private String zdbm;
    private String zdz;
    private String fjd;
    private String vehicle_type_desc;

    public String getVehicle_type_desc() {
        return vehicle_type_desc;
    }

    public void setVehicle_type_desc(String vehicle_type_desc) {
        this.vehicle_type_desc = vehicle_type_desc;
    }

    /**
     * Fills only vehicle_type and vehicle_type_desc; the other six fields stay null until their
     * setters run, so new CarTypeBean("A", "B") gives getId() == null.
     */
    public CarTypeBean(String vehicle_type, String vehicle_type_desc) {
        this.vehicle_type = vehicle_type;
        this.vehicle_type_desc = vehicle_type_desc;
    }

    /**
     * Declaring the two-argument constructor removes Java's implicit no-argument one, so this
     * empty constructor is what keeps new CarTypeBean() available, with all fields null.
     */
    public CarTypeBean() {

    }

    public String getCar_model() {
        return car_model;
    }

    public void setCar_model(String car_model) {
        this.car_model = car_model;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getZdlx() {
        return zdlx;
    }

    public void setZdlx(String zdlx) {
        this.zdlx = zdlx;
    }

    public String getZdbm() {
        return zdbm;
    }

    public void setZdbm(String zdbm) {
        this.zdbm = zdbm;
    }

    public String getZdz() {
        return zdz;
    }

    public void setZdz(String zdz) {
        this.zdz = zdz;
    }

    public String getFjd() {
        return fjd;
    }

    public void setFjd(String fjd) {
        this.fjd = fjd;
    }
}
