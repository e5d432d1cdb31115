/*
 * Carries one short-period quality sample for a stream: role, bitrate, resolution, frame rate,
 * RTT, audio and video packet loss and jitter, and transfer.
 * ReportDataManager.convertToQualityData builds a new instance from each stats report and hands it
 * straight to the listener. Unlike the start, end and device reports, it has no toJson and is not
 * written to the database cache.
 */
package com.telteria.video.room.report;

/**
 * 动态数据上报结构定义
 */
 public class QualityData {

    /**
     * Type tag for quality samples; unlike the other report classes, nothing shown here writes it
     * into output.
     */
    public static final String TYPE = "quality";

    /** 本端视频流编号 */
    private long streamId;

    /** 报表生成端
     * 1-本端创建的流
     * 2-远端创建的流 */
    private int role;

    /** 码率
     * 发出或收到码流的码率 */
    private int bitRate;

    /** 分辨率
     * 格式 -> width*height */
    private String resolution = "0*0";

    /** 帧率 */
    private int frameRate = 15;

    /** 保留字段，未使用 */
    private int reservedC = 0;

    /** 保留字段，未使用 */
    private int reservedD = 0;

    /** 网络路由的RTT */
    private int rtt = 0;

    /** 音频丢包率 */
    private String packetLossAudio = "0";

    /** 视频丢包率 */
    private String packetLossVideo = "0";

    /** 音频抖动 */
    private int jitterAudio = 0;

    /** 视频抖动 */
    private int jitterVideo = 0;

    public long getStreamId() {
        return streamId;
    }

    /**
     * The stream id is kept as a long here, while StartData and EndData store it as a decimal
     * string.
     */
    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    public int getRole() {
        return role;
    }

    /**
     * 1 for the locally created stream and 2 for any other, as decided by
     * ReportDataManager.resolveRole.
     */
    public void setRole(int role) {
        this.role = role;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public String getResolution() {
        return resolution;
    }

    /**
     * Expected as width*height, e.g. "640*480"; until it is set the value stays "0*0".
     */
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public int getFrameRate() {
        return frameRate;
    }

    /**
     * Defaults to 15 when never set; convertToQualityData always overwrites it with the sent or
     * received frame rate.
     */
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getRtt() {
        return rtt;
    }

    public void setRtt(int rtt) {
        this.rtt = rtt;
    }

    public String getPacketLossAudio() {
        return packetLossAudio;
    }

    /**
     * Packet loss is kept as the string the stats report supplies, with "0" as the default.
     */
    public void setPacketLossAudio(String packetLossAudio) {
        this.packetLossAudio = packetLossAudio;
    }

    public String getPacketLossVideo() {
        return packetLossVideo;
    }

    public void setPacketLossVideo(String packetLossVideo) {
        this.packetLossVideo = packetLossVideo;
    }

    public int getJitterAudio() {
        return jitterAudio;
    }

    public void setJitterAudio(int jitterAudio) {
        this.jitterAudio = jitterAudio;
    }

    public int getJitterVideo() {
        return jitterVideo;
    }

    public void setJitterVideo(int jitterVideo) {
        this.jitterVideo = jitterVideo;
    }

    /**
     * Transfer value copied from the stats report, the same value that updateEndData stores on the
     * end record.
     */
    private int transfer;

    public void setTransfer(int transfer)
    {
        this.transfer=transfer;
    }
    public int getTransfer()
    {
        return transfer;
    }
}
