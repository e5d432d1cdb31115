/*
 * Mutable bean for one side of an accident: plate number, owner and phone. Each is a private
 * String reached only through its getter and setter, with no validation, so null or empty values
 * pass through unchanged.
 */
package com.lanleza.driving_simple.bean;

/**
 * 事故车辆一方：车牌、车主、电话。
 */
public class PersonInfo {

    private String carno;
    private String carperson;
    private String carphone;

    public String getCarno() {
        return carno;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    public String getCarperson() {
        return carperson;
    }

    public void setCarperson(String carperson) {
        this.carperson = carperson;
    }

    public String getCarphone() {
        return carphone;
    }

    public void setCarphone(String carphone) {
        this.carphone = carphone;
    }
}
