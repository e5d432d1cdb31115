/*
 * Holds the start-of-stream report for one stream: id, local or remote role, normal or abnormal
 * status, connection time in milliseconds, and, for the local stream, the preset resolution, frame
 * rate and bitrate bounds. ReportDataManager fills it when the stream is preset and marks it
 * abnormal on disconnect. It sets connTime when the start is reported and stores the output of
 * toJson in the report cache.
 */
package com.telteria.video.room.report;

/**
 * 端数据上报结构定义
 */
 public class StartData {

    /**
     * Type tag written by toJson and used by ReportDataManager as the cache type for start rows.
     */
    public static final String TYPE = "start";
    
    /**
     * Status values: each record starts at NORMAL and is switched to UNNORMAL if its stream
     * disconnects before the start is reported.
     */
    public static final int NORMAL = 1;
    public static final int UNNORMAL = 2;
    
    /**
     * 本端视频流编号(streamId)
     */
    private String streamId;
    
    /**
     * 枚举，1:本端 2:远端
     */
    private int role;
    
    /**
     * 枚举，1:正常结束 2:异常结束
     */
    private int status;
    
    /**
     * 异常结束的原因
     */
    private String reason;
    
    /**
     * 连接型业务持续时间，单位:毫秒
     */
    private int connTime;
    
    /**
     * 本端预设的分辨率、帧率及码率
     */
    private String presetResolution;
    /**
     * Filled only for the local stream, from LocalStreamOptions max fps and the max and min
     * bitrates in bits per second.
     */
    private int presetFrameRate;
    private int presetMaxBitRate;
    private int presetMinBitRate;
    
    
    public String getStreamId() {
        return streamId;
    }
    
    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }
    
    public int getRole() {
        return role;
    }
    
    public void setRole(int role) {
        this.role = role;
    }
    
    public int getStatus() {
        return status;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }
    
    public String getReason() {
        return reason;
    }
    
    public void setReason(String reason) {
        this.reason = reason;
    }
    
    public int getConnTime() {
        return connTime;
    }
    
    /**
     * ReportDataManager passes the milliseconds since setBeginTime, cast to int.
     */
    public void setConnTime(int conntime) {
        this.connTime = conntime;
    }
    
    public String getPresetResolution() {
        return presetResolution;
    }
    
    /**
     * Given as width*height, e.g. "1280*720".
     */
    public void setPresetResolution(String preset) {
        this.presetResolution = preset;
    }
    
    public int getPresetFrameRate() {
        return presetFrameRate;
    }
    
    public void setPresetFrameRate(int preset) {
        this.presetFrameRate = preset;
    }
    
    
    public int getPresetMaxBitRate() {
        return presetMaxBitRate;
    }
    
    public void setPresetMaxBitRate(int presetMaxBitRate) {
        this.presetMaxBitRate = presetMaxBitRate;
    }
    
    public int getPresetMinBitRate() {
        return presetMinBitRate;
    }
    
    public void setPresetMinBitRate(int presetMinBitRate) {
        this.presetMinBitRate = presetMinBitRate;
    }
    
    /** 自定义JSON格式的数据，本端流额外包含预设参数
     * @return {type:"start", streamId:, role:, status:, connTime:[, presetResolution:, presetFrameRate:, presetMaxBitRate:, presetMinBitRate:]}
     */
    public String toJson() {
        // Keys are unquoted and values are inserted as-is; streamId and presetResolution are
        // wrapped in quotes, numbers are not.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("type:\"");
        sb.append(TYPE);
        sb.append("\"");
        sb.append(", streamId:\"");
        sb.append(streamId);
        sb.append("\"");
        sb.append(", role:");
        sb.append(role);
        sb.append(", status:");
        sb.append(status);
        sb.append(", connTime:");
        sb.append(connTime);
        // Preset fields are written only for role 1; for a remote stream the output ends after
        // connTime, e.g. {type:"start", streamId:"9", role:2, status:1, connTime:350}.
        if(role == ReportDataManager.ROLE_LOCAL) {
            sb.append(", presetResolution:\"");
            sb.append(presetResolution);
            sb.append('"');
            sb.append(", presetFrameRate:");
            sb.append(presetFrameRate);
            sb.append(", presetMaxBitRate:");
            sb.append(presetMaxBitRate);
            sb.append(", presetMinBitRate:");
            sb.append(presetMinBitRate);
        }
        sb.append('}');

        return sb.toString();
    }


}
