package com.lanleza.cheguansuo.bean;

import com.lanleza.bjjj_driving.base.BaseBean;

/**
 * One business of the vehicle office, or one of its handling methods (handleTypeId /
 * handleTypeName). handleType, handleInstructions and businessDetail arrive as JSON and are kept
 * as their JSON text.
 */
public class BusinessBean extends BaseBean {

    private String id;
    private String businessId;
    private String businessName;
    /** 所属分类 */
    private String parentName;
    /** 所在标签页的名称 */
    private String typeName;
    /** 办理方式列表 (JSON) */
    private String handleType;
    private String handleTypeId;
    private String handleTypeName;
    /** 办理须知 (JSON): forceRead, readTime, descLinkUrl */
    private String handleInstructions;
    /** 业务详情 (JSON): handleSiteNumber, guideLinkUrl */
    private String businessDetail;

    public BusinessBean() {
    }

    /**
     * An entry of a plain name/code list, such as the districts: the code is kept as businessId.
     */
    public BusinessBean(String businessName, String businessId) {
        this.businessName = businessName;
        this.businessId = businessId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getHandleType() {
        return handleType;
    }

    public void setHandleType(String handleType) {
        this.handleType = handleType;
    }

    public String getHandleTypeId() {
        return handleTypeId;
    }

    public void setHandleTypeId(String handleTypeId) {
        this.handleTypeId = handleTypeId;
    }

    public String getHandleTypeName() {
        return handleTypeName;
    }

    public void setHandleTypeName(String handleTypeName) {
        this.handleTypeName = handleTypeName;
    }

    public String getHandleInstructions() {
        return handleInstructions;
    }

    public void setHandleInstructions(String handleInstructions) {
        this.handleInstructions = handleInstructions;
    }

    public String getBusinessDetail() {
        return businessDetail;
    }

    public void setBusinessDetail(String businessDetail) {
        this.businessDetail = businessDetail;
    }
}
