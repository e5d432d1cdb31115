/*
 * Holds the end-of-stream report for one stream: its id, local or remote role, normal or abnormal
 * status, duration and transfer. ReportDataManager creates one record per stream, refreshes its
 * duration and transfer from stats, marks it abnormal on disconnect, and stores the output of
 * toJson in the report cache.
 */
package com.telteria.video.room.report;

/**
 * 端数据上报结构定义
 */

public class EndData {

    /**
     * Type tag written by toJson and used by ReportDataManager as the cache type for end rows.
     */
    public static final String TYPE = "end";

    /**
     * Status values: ReportDataManager starts every record at NORMAL and switches it to UNNORMAL
     * when the stream disconnects before the end is reported.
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
     * 连接型业务持续时间，单位:秒
     */
    private int duration;
    
    /**
     * 额外流量
     */
    private int transfer;
    
    /**
     * 连接开始时间
     */
    private int startTime;
    
    /**
     * 连接结束时间
     */
    private int endTime;
    
    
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
    
    public int getDuration() {
        return duration;
    }
    
    /**
     * ReportDataManager passes whole seconds: elapsed milliseconds divided by 1000 and truncated,
     * so 2500 ms becomes 2.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
    
    public int getTransfer() {
        return transfer;
    }
    
    public void setTransfer(int transfer) {
        this.transfer = transfer;
    }
    
    public int getStartTime() {
        return startTime;
    }
    
    public void setStartTime(int starttime) {
        this.startTime = starttime;
    }
    
    public int getEndTime() {
        return endTime;
    }
    
    public void setEndTime(int endtime) {
        this.endTime = endtime;
    }
    
    
    /** 自定义JSON格式的数据
     * @return {type:"end", streamId:, role:, status:, duration:, transfer:}
     */
    public String toJson() {
        // Only type, streamId, role, status, duration and transfer are written; reason, startTime
        // and endTime are left out. Example: stream 7, local, normal, 12 s and transfer 0 give
        // {type:"end", streamId:"7", role:1, status:1, duration:12, transfer:0}.
        return "{type:\"" + TYPE + "\", " +
                    "streamId:\"" + streamId + "\", " +
                    "role:" + role + ", " +
                    "status:" + status + ", " +
                    "duration:" + duration + ", " +
                    "transfer:" + transfer +
                    "}";
    }
}
