/*
 * Holds one card record, for a person or a vehicle, as plain fields with getter and setter pairs.
 * Callers fill and read it by property name. No method does more than store or return its field,
 * with three exceptions: getCarModel and getDescription turn null into an empty string, and
 * equality and hashing look only at id. Some vehicle values appear under more than one field name,
 * for example engineNo, engineNum and engin_no. Each name has its own storage, so a value written
 * through one setter is not visible through the others.
 */
package com.lanleza.cheguansuo.bean;

import com.lanleza.bjjj_driving.base.BaseBean;

public class ZhengJianBean extends BaseBean {

    /**
     * UI selection flag, read through getSelect rather than isSelect. It takes no part in equals
     * or hashCode, so toggling it never changes how the bean behaves in sets or maps.
     */
    private boolean select;

    /**
     * 车主紧急联系人
     */
    private String name;
    /**
     * 所属车主类型
     * 1	用户本人
     * 2	单位
     * 3	车主紧急联系人
     */
    private int action_type;
    /**
     * 所属车主图标url
     */
    private String icon;
    /**
     * 紧急联系人证件号
     */
    private String certificate_id;

    /**
     * 车主紧急联系人
     */
    private String userName;
    /***
     * 卡片描述
     */
    private String description;
    /**
     * 佳运车牌
     */
    private String carNumber;
    /**
     * 佳运指标号
     */
    private String indexNumber;
    /**
     * 规驾车牌
     */
    private String licenseNo;
    /**
     * 注册日期
     */
    private String registDatetime;
    /**
     * 车型
     */
    private String carModel;
    /**
     * 车架号
     */
    private String carIdNo;
    /**
     * 使用性质
     */
    private String useType;
    /**
     * 行驶证正面路径
     */
    private String carLicensePhotoP;
    /**
     * 行驶证反面路径
     */
    private String carLicensePhotoN;
    /**
     * 车辆发动机号
     */
    private String engineNo;
    /**
     * 车主当前自增id
     */
    private int id;
    /**
     * 车辆类型
     */
    private int vehicleType;
    /**
     * 车辆信息采集时间
     */
    private String carLicenseDateime;


    public String getImage_info() {
        return image_info;
    }

    public void setImage_info(String image_info) {
        this.image_info = image_info;
    }

    private String image_info;

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setRegistDatetime(String registDatetime) {
        this.registDatetime = registDatetime;
    }

    public String getRegistDatetime() {
        return registDatetime;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public void setCarLicenseDateime(String carLicenseDateime) {
        this.carLicenseDateime = carLicenseDateime;
    }

    public String getCarLicenseDateime() {
        return carLicenseDateime;
    }

    public void setCarIdNo(String carIdNo) {
        this.carIdNo = carIdNo;
    }

    public String getCarIdNo() {
        return carIdNo;
    }

    public void setCarLicensePhotoP(String carLicensePhotoP) {
        this.carLicensePhotoP = carLicensePhotoP;
    }

    public String getCarLicensePhotoP() {
        return carLicensePhotoP;
    }

    public void setCarLicensePhotoN(String carLicensePhotoN) {
        this.carLicensePhotoN = carLicensePhotoN;
    }

    public String getCarLicensePhotoN() {
        return carLicensePhotoN;
    }

    /**
     * Changing id after the bean is stored in a HashSet, or used as a HashMap key, changes its
     * hash code, so the collection will no longer find it.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getUseType() {
        return useType;
    }

    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
    }

    public int getVehicleType() {
        return vehicleType;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCarModel() {
        // Returns "" instead of null so callers can pass the value straight to text views or
        // string methods. A stored empty string and an unset value read the same.
        return carModel == null ? "" : carModel;
    }

    /**
     * When never set this reads 0, which lies outside the 1 to 3 codes listed on the field.
     */
    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCertificate_id() {
        return certificate_id;
    }

    public void setCertificate_id(String certificate_id) {
        this.certificate_id = certificate_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        // Applies the same null-to-empty rule as getCarModel; every other String getter here can
        // still return null.
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * engineNum is stored apart from engineNo and engin_no, so this returns null unless
     * setEngineNum was called, even when the other two hold an engine number.
     */
    public String getEngineNum() {
        return engineNum;
    }

    public void setEngineNum(String engineNum) {
        this.engineNum = engineNum;
    }

    /**
     * 车辆发动机号
     */
    private String engineNum;
    /**
     * 车牌号
     */
    private String carNum;

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getCar_number() {
        return car_number;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    /**
     * car_number, carNum, carNumber and licenseNo are four separate fields; a setter on one leaves
     * the others unchanged.
     */
    private String car_number;
    private String engin_no;
    private String car_type;

    public String getEngin_no() {
        return engin_no;
    }

    public void setEngin_no(String engin_no) {
        this.engin_no = engin_no;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    /**
     * 与车主的关系
     * 1	朋友
     * 2	亲属
     * 3	同事
     * 4	保姆
     * 5	老板
     * 6	其他
     * 7	佳稳车辆
     */
    private String userType;

    /**
     * Holds the relation codes listed above as text, so callers compare against strings such as
     * "1", not ints.
     */
    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    /**
     * vehicle_id is a String unrelated to the int id used by equals, so two beans with the same
     * vehicle_id but different ids are unequal.
     */
    private String vehicle_id;

    public String getIndexNumber() {
        return indexNumber;
    }

    public void setIndexNumber(String indexNumber) {
        this.indexNumber = indexNumber;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    /**
     * 证件号码（驾驶证号）
     */
    private String idCardNo;

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because this compares getClass rather than using instanceof, a subclass instance is
        // never equal to a plain ZhengJianBean, even when the ids match.
        if (o == null || getClass() != o.getClass()) return false;

        ZhengJianBean bean = (ZhengJianBean) o;

        // Only id decides equality. Two beans with id 5 are equal even when one has a name and the
        // other has every other field null. Beans whose id was never set both hold 0 and also
        // compare equal.
        return getId() == bean.getId();
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals, since equal ids give equal hashes;
        // id 42, for example, hashes to 42.
        return getId();
    }
}
