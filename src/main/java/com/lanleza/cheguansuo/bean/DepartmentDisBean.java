/*
 * Holds one office entry as plain get/set fields: name and addresses, two sets of coordinates,
 * weekday and weekend hours, phone numbers, status, type, appointment flags and distance.
 * getDistanceText and getOfficeTypeString derive display text; the other accessors only read or
 * write their field. Similar-looking pairs such as latitude and officeLat, workTime and work_time,
 * or landLine and phone_number are separate fields that are never copied into each other, so
 * callers must read the one the data source filled.
 */
package com.lanleza.cheguansuo.bean;

import android.text.TextUtils;

import com.lanleza.bjjj_driving.base.BaseBean;

public class DepartmentDisBean extends BaseBean {

    private String name;
    private String address;
    private String latitude;
    private String longitude;
    private String workTime;
    private String weekendWorkTime;
    private String landLine;
    /**
     * Kept as an int, while the other flags here, such as isAppointment and isFull, are strings.
     */
    private int officeStatus;
    private String officeArea;
    private String officeType;
    private String officeLon;
    private String officeLat;
    private String officeAddress;
    private String id;
    private String officeName;
    private String isAppointment;
    private String isFull;
    /**
     * distance and distanceText are independent; getDistanceText decides which one is shown.
     */
    private String distance;
    private String distanceText;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private String officeTypeName;
    private String phone_number;//联系电话
    private String work_time;//工作时间

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getWork_time() {
        return work_time;
    }

    public void setWork_time(String work_time) {
        this.work_time = work_time;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getOfficeTypeName() {
        return officeTypeName;
    }

    public void setOfficeTypeName(String officeTypeName) {
        this.officeTypeName = officeTypeName;
    }

    public String getIsFull() {
        return isFull;
    }

    public void setIsFull(String isFull) {
        this.isFull = isFull;
    }

    public String getIsAppointment() {
        return isAppointment;
    }

    public void setIsAppointment(String isAppointment) {
        this.isAppointment = isAppointment;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }

    public String getDistanceText() {
        // Falls back to the raw distance when distanceText is null or empty, so a bean filled with
        // only a distance of "1.2" still shows "1.2"; the result is null if neither field is set.
        if (TextUtils.isEmpty(distanceText)) {
            return distance;
        }
        return distanceText;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLandLine(String landLine) {
        this.landLine = landLine;
    }

    public String getLandLine() {
        return landLine;
    }

    public void setOfficeAddress(String officeAddress) {
        this.officeAddress = officeAddress;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public void setOfficeArea(String officeArea) {
        this.officeArea = officeArea;
    }

    public String getOfficeArea() {
        return officeArea;
    }

    public void setOfficeLat(String officeLat) {
        this.officeLat = officeLat;
    }

    public String getOfficeLat() {
        return officeLat;
    }

    public void setOfficeLon(String officeLon) {
        this.officeLon = officeLon;
    }

    public String getOfficeLon() {
        return officeLon;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeStatus(int officeStatus) {
        this.officeStatus = officeStatus;
    }

    public int getOfficeStatus() {
        return officeStatus;
    }

    public void setOfficeType(String officeType) {
        this.officeType = officeType;
    }

    public String getOfficeType() {
        return officeType;
    }

    public String getOfficeTypeString() {
        // An officeType of "-1" defers to the stored officeTypeName, "1" maps to a fixed label,
        // and every other value, null included, maps to the second label; TextUtils.equals accepts
        // a null officeType without throwing.
        if (TextUtils.equals(officeType, "-1")) {
            return officeTypeName;
        }
        if (TextUtils.equals(officeType, "1")) {
            return "公安车管";
        }
        return "社会车管";
    }

    public void setWeekendWorkTime(String weekendWorkTime) {
        this.weekendWorkTime = weekendWorkTime;
    }

    public String getWeekendWorkTime() {
        return weekendWorkTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getWorkTime() {
        return workTime;
    }
}
