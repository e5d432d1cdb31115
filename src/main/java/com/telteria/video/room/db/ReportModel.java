/*
 * Holds one cached statistics report row as read back by the database helper: its stream id and
 * type, the text payload, the retry count and the creation time in epoch milliseconds. It is a
 * plain mutable bean with no validation.
 */
package com.telteria.video.room.db;

public class ReportModel {
    private String streamId;
    private String type;
    private String data;
    private int retryCount;
    private long time;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
