package com.lanleza.manager;

import com.lanleza.driving_simple.bean.RedDotBean;

/**
 * The application the manifest names. It serves both the current screens and the older
 * driving_simple ones, so a location one side stores is the one the other reads.
 */
public class MyApplication extends com.lanleza.driving_simple.activity.MyApplication {

    public static MyApplication application;
    /** The unread message types the home screen marks. */
    public static RedDotBean redDot;

    private String street;
    private String streetCode;
    private String district;
    private String phoneNum;
    /** Time left, in ms, of the SMS code countdown when the login screen was left. */
    private long countdownMillis;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static MyApplication getApplication() {
        return application;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetCode() {
        return streetCode;
    }

    public void setStreetCode(String streetCode) {
        this.streetCode = streetCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public long getCountdownMillis() {
        return countdownMillis;
    }

    public void setCountdownMillis(long countdownMillis) {
        this.countdownMillis = countdownMillis;
    }
}
