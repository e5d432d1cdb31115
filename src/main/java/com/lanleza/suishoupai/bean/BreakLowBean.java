/*
 * Holds one report category received as JSON, adding derived lookups on top of plain fields.
 * Besides the getters and setters, three kinds of method compute results on each call instead of
 * returning stored state. getProofExampleDatas parses the proofExample text into MsgSspBean items.
 * needVideo and needImage read flags out of the evidenceConfig text. isBusType checks reportType
 * against a fixed code. Because these derive from raw strings, setting proofExample or
 * evidenceConfig changes what they return on the next call with no extra step.
 */
package com.lanleza.suishoupai.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lanleza.bjjj_driving.base.BaseBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BreakLowBean extends BaseBean {
    private String busRoadId;
    private boolean busDirectionMore;
    /**
     * Entries have this same type, so categories can nest into a tree; nothing here walks or
     * bounds that nesting.
     */
    private List<BreakLowBean> subset;
    private String highlightedText;
    private String faultCode;
    private String faultDesc;
    private String facilitiesType;
    private String reportDescUrl;
    private String reportType;
    private String iconUrl;
    private String reportTypeDesc;
    /**
     * Raw JSON array text; getProofExampleDatas parses it on every call.
     */
    private String proofExample;
    /**
     * Raw JSON object text; needVideo and needImage parse it again on every call.
     */
    private String evidenceConfig;
    private String text;
    private String directionCode;
    private String serverTime;
    private List<MsgSspBean> proofExampleDatas;
    private int imageInterval;

    public String getBusRoadId() {
        return busRoadId;
    }

    public void setBusRoadId(String busRoadId) {
        this.busRoadId = busRoadId;
    }

    public boolean isBusDirectionMore() {
        return busDirectionMore;
    }

    public void setBusDirectionMore(boolean busDirectionMore) {
        this.busDirectionMore = busDirectionMore;
    }

    /**
     * Re-parses proofExample each time and overwrites the field, so a list given to
     * setProofExampleDatas is replaced on the next get. Each call also returns a fresh list, so
     * edits to an earlier result are not kept.
     */
    public List<MsgSspBean> getProofExampleDatas() {
        proofExampleDatas = JSON.parseArray(proofExample, MsgSspBean.class);
        return proofExampleDatas;
    }

    public List<BreakLowBean> getSubset() {
        return subset;
    }

    public void setSubset(List<BreakLowBean> subset) {
        this.subset = subset;
    }

    public void setProofExampleDatas(List<MsgSspBean> proofExampleDatas) {
        this.proofExampleDatas = proofExampleDatas;
    }

    public String getHighlightedText() {
        return highlightedText;
    }

    public void setHighlightedText(String highlightedText) {
        this.highlightedText = highlightedText;
    }

    public String getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    public String getFaultDesc() {
        return faultDesc;
    }

    public void setFaultDesc(String faultDesc) {
        this.faultDesc = faultDesc;
    }

    public String getFacilitiesType() {
        return facilitiesType;
    }

    public void setFacilitiesType(String facilitiesType) {
        this.facilitiesType = facilitiesType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getReportType() {
        return reportType;
    }

    /**
     * TextUtils.equals handles null, so a null reportType gives false rather than throwing.
     */
    public boolean isBusType() {
        return TextUtils.equals(reportType, "29");
    }

    public void setReportDescUrl(String reportDescUrl) {
        this.reportDescUrl = reportDescUrl;
    }

    public String getReportDescUrl() {
        return reportDescUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setReportTypeDesc(String reportTypeDesc) {
        this.reportTypeDesc = reportTypeDesc;
    }

    public String getReportTypeDesc() {
        return reportTypeDesc;
    }


    public String getEvidenceConfig() {
        return evidenceConfig;
    }

    public void setEvidenceConfig(String evidenceConfig) {
        this.evidenceConfig = evidenceConfig;
    }

    public String getProofExample() {
        return proofExample;
    }

    public void setProofExample(String proofExample) {
        this.proofExample = proofExample;
    }

    public int getImageInterval() {
        return imageInterval;
    }

    public void setImageInterval(int imageInterval) {
        this.imageInterval = imageInterval;
    }

    /**
     * optInt returns 0 when "video" is absent, so only a value of 1 yields true. If evidenceConfig
     * is malformed JSON, the stack trace is printed and the result is false.
     */
    public boolean needVideo(){
        try {
            JSONObject jsonObject = new JSONObject(evidenceConfig);
            return jsonObject.optInt("video") == 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same rule as needVideo for the "img" key: 1 means true, and an absent key or JSONException
     * means false.
     */
    public boolean needImage(){
        try {
            JSONObject jsonObject = new JSONObject(evidenceConfig);
            return jsonObject.optInt("img") == 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDirectionCode() {
        return directionCode;
    }

    public void setDirectionCode(String directionCode) {
        this.directionCode = directionCode;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getServerTime() {
        return serverTime;
    }
}
