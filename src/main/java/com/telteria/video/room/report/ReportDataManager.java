/*
 * Collects per-stream report data and delivers it through a ReportListener. presetReportData
 * creates a start record and an end record for a stream, and setBeginTime stamps the moment its
 * timing begins. Stats updates refresh the end record, and a disconnect marks both records
 * abnormal. Each report method moves a record into the DatabaseHelper cache as JSON, then
 * allCachedDataReport replays every cached row to the listener; removeCachedReportData deletes a
 * row once it has been sent. The three maps are concurrent and keyed by the same stream ids, and
 * setReportEvents must run before any method that reaches the listener.
 */
package com.telteria.video.room.report;

import com.telteria.video.base.LocalStream;
import com.telteria.video.base.LocalStreamOptions;
import com.telteria.video.room.db.DatabaseHelper;
import com.telteria.video.room.db.ReportModel;
import com.telteria.video.room.stats.StreamStatsReport;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 发送数据管理类
 */
public class ReportDataManager {

    /**
     * Begin time in epoch milliseconds for each stream id, set by setBeginTime; durations and
     * connection times are measured from it.
     */
    private Map<Long,Long> beginTimeMap;

    /**
     * Pending end records by stream id: created by presetReportData, removed by reportEndData or
     * releaseWithStreamId.
     */
    private Map<Long,EndData> endDataMap;

    /**
     * Pending start records by stream id: created by presetReportData, removed by reportStartData
     * or releaseWithStreamId.
     */
    private Map<Long,StartData> startDataMap;

    private ReportListener reportListener;

    /**
     * Role values shared with the report classes; StartData.toJson compares its role against
     * ROLE_LOCAL.
     */
    static final int ROLE_LOCAL = 1;

    static final int ROLE_REMOTE = 2;

    /**
     * 终端事件类型回调接口
     */
    public interface ReportListener {

        /**
         * 输出QualityData对象事件
         * @param qualityData 需要上报的对象
         */
        void onQualityDataReport(QualityData qualityData);

        /**
         * 输出缓存的对象事件
         * @param reportModel 缓存对象
         */
        void onCachedDataReport(ReportModel reportModel);

    }

    public ReportDataManager() {
        beginTimeMap = new ConcurrentHashMap<>();

        endDataMap = new ConcurrentHashMap<>();

        startDataMap = new ConcurrentHashMap<>();
    }

    /**
     * 设置事件监听
     * @param reportListener 事件监听
     */
    public void setReportEvents(ReportListener reportListener) {
        this.reportListener = reportListener;
    }

    /**
     * 将底层传递上来参数转换成短周期上报对象
     * @param report  统计报告
     * @param streamID streamID
     */
    public void convertToQualityData(StreamStatsReport report, long streamID) {
        // The role decides which direction of the stats is copied: sent values for the local
        // stream, received values for every other stream.
        QualityData qualityData = new QualityData();

        qualityData.setStreamId(streamID);

        qualityData.setRole(resolveRole(streamID));

        if(qualityData.getRole() == ROLE_LOCAL){
            qualityData.setResolution(report.getResolutionSent());
            qualityData.setFrameRate(report.getFrameRateSent());
            qualityData.setBitRate(report.getBitsSentRate());
        }else {
            qualityData.setResolution(report.getResolutionRecv());
            qualityData.setFrameRate(report.getFrameRateRecv());
            qualityData.setBitRate(report.getBitsReceiveRate());
        }

        qualityData.setPacketLossAudio(report.getPacketLossAudio());
        qualityData.setPacketLossVideo(report.getPacketLossVideo());
        qualityData.setJitterAudio(report.getJitterAudio());
        qualityData.setJitterVideo(report.getJitterVideo());
        qualityData.setRtt(report.getRtt());
        qualityData.setTransfer(report.getTransfer());

        // Throws NullPointerException if setReportEvents has not been called.
        reportListener.onQualityDataReport(qualityData);

    }

    /**
     * Compares the id with the LocalStream singleton's stream id; if getting the singleton throws
     * NullPointerException, the stream counts as remote. Example: with local id 42, id 42 gives 1
     * and id 43 gives 2.
     */
    private int resolveRole(long streamID) {

        LocalStream localStream;

        try {
            localStream = LocalStream.getInstance();
        } catch(NullPointerException e) {
            return ROLE_REMOTE;
        }

        return streamID == localStream.getStreamId() ? ROLE_LOCAL : ROLE_REMOTE;
    }

    /**
     * 上报流的结束的数据，并将收集到的数据一同发送
     * @param streamId streamId
     */
    public synchronized void reportEndData(long streamId) {
        // The record is removed first, so a second call for the same id caches nothing new but
        // still replays the cache.
        EndData endData = endDataMap.remove(streamId);
        if(endData != null) {
            // Truncated seconds, e.g. 61999 ms elapsed gives 61.
            endData.setDuration((int)(getElapsedTime(streamId)/1000));
            DatabaseHelper.getInstance().cacheReportData(streamId + "", EndData.TYPE,endData.toJson());
        }
        allCachedDataReport();
    }

    /**
     * 上报所有流的结束的数据，并将收集到的数据一同发送
     */
    public void reportAllEndData() {
        synchronized (this) {
            // Entries are not removed here, so a later call, or reportEndData for the same stream,
            // caches them again with a fresh duration.
            Set<Entry<Long,EndData>> entrySet = endDataMap.entrySet();
            for(Entry<Long,EndData> entry : entrySet) {
                EndData endData = entry.getValue();
                endData.setDuration((int)(getElapsedTime(entry.getKey())/1000));
                DatabaseHelper.getInstance().cacheReportData(entry.getKey() + "", EndData.TYPE, endData.toJson());
            }
            allCachedDataReport();
        }
    }

    /**
     * The duration is 0 unless setBeginTime has already run for this stream, because
     * getElapsedTime then measures from the current time.
     */
    private void createEndData(long streamId) {
        EndData endData = new EndData();
        endData.setStreamId(streamId+"");
        endData.setRole(resolveRole(streamId));
        endData.setStatus(EndData.NORMAL);
        endData.setReason("");
        endData.setDuration((int)(getElapsedTime(streamId)/1000));

        endDataMap.put(streamId,endData);

    }

    /**
     * Ignored for streams with no pending end record; the transfer is replaced by the report's
     * value, not added to it.
     */
    public synchronized void updateEndData(StreamStatsReport report, long streamId) {
        if(endDataMap.containsKey(streamId)){
            EndData endData = endDataMap.get(streamId);
            endData.setDuration((int)(getElapsedTime(streamId)/1000));
            endData.setTransfer(report.getTransfer());
            endDataMap.put(streamId,endData);
        }
    }

    /**
     * With no stored begin time, the current time is used as the begin time, so the result is
     * about 0. Example: begin 10000, now 13500 gives 3500 ms.
     */
    private long getElapsedTime(long streamId) {

        Long endTime = System.currentTimeMillis();

        Long beginTime = beginTimeMap.containsKey(streamId) ? beginTimeMap.get(streamId) : endTime;

        return System.currentTimeMillis() - beginTime;
    }

    public void setBeginTime(long streamId) {
        beginTimeMap.put(streamId,System.currentTimeMillis());
    }
    /**
     * 当流有断开的时候，初始化未发送的数据为异常状态
     * @param streamId streamId
     */
    public synchronized void processStreamStatusDisconnect(long streamId) {
        // Only records still pending are marked; a record already reported keeps the status it was
        // cached with.
        if(startDataMap.containsKey(streamId)) {
            StartData startData = startDataMap.get(streamId);
            startData.setStatus(StartData.UNNORMAL);
        }

        if(endDataMap.containsKey(streamId)) {
            EndData endData = endDataMap.get(streamId);
            endData.setStatus(EndData.UNNORMAL);
        }
    }

    /**
     * For the local stream, the preset frame rate, the width*height resolution and the bitrate
     * bounds come from LocalStreamOptions; a remote record leaves them at their defaults.
     */
    private void createStartData(long streamId) {

        StartData startData = new StartData();

        startData.setStreamId(streamId + "");

        startData.setRole(resolveRole(streamId));

        startData.setStatus(StartData.NORMAL);

        startData.setReason("");

        if(startData.getRole() == ROLE_LOCAL){

            // Reached only when resolveRole returned the local role, which required
            // LocalStream.getInstance to succeed.
            LocalStreamOptions options = LocalStream.getInstance().getLocalStreamOptions();

            startData.setPresetFrameRate(options.getMaxFps());
            startData.setPresetResolution(options.getDimension().getWidth() + "*" + options.getDimension().getHeight());
            startData.setPresetMaxBitRate(options.getMaxBitrateBps());
            startData.setPresetMinBitRate(options.getMinBitrateBps());
        }
        startDataMap.put(streamId,startData);
    }

    /**
     * 上报流的开始的数据，并将收集到的数据一同发送
     * @param streamId streamId
     */
    public void reportStartData(long streamId) {
        // connTime is kept in milliseconds, unlike the seconds used for the end duration; this
        // method is not synchronized, unlike reportEndData.
        StartData startData = startDataMap.remove(streamId);
        if(startData != null) {
            startData.setConnTime((int) getElapsedTime(streamId));
            DatabaseHelper.getInstance().cacheReportData(streamId+"",StartData.TYPE,startData.toJson());
        }
        allCachedDataReport();

    }

    /**
     * 上报设备信息
     */
    public void reportDeviceData() {
        DeviceData deviceData = new DeviceData();
        // Device rows are cached with an empty stream id and the "device" type.
        DatabaseHelper.getInstance().cacheReportData("",DeviceData.TYPE,deviceData.toJson());
        allCachedDataReport();
    }

    /**
     * 当数据已经发送成功，移除持久化的数据
     * @param streamId 流ID
     * @param type  类型
     */
    public void removeCachedReportData(String streamId,String type) {
        DatabaseHelper.getInstance().removeCachedReportData(streamId,type);

    }

    /**
     * 获取缓存的数据并发送出去
     */
    public void allCachedDataReport() {
        // Rows whose retry count is 3 or less are sent on every pass; all other rows are deleted.
        // The result must not be null.
        List<ReportModel> reportModels = DatabaseHelper.getInstance().getAllCachedReportData();
        if(reportModels.size() > 0) {
            for(ReportModel reportModel : reportModels) {
                if(reportModel.getRetryCount() <= 3){

                    // 300000 ms is five minutes; only rows cached longer than that use up a retry.
                    // Example: count 3 and 6 minutes old → sent and stored as 4, then deleted on
                    // the next pass.
                    if(System.currentTimeMillis() - reportModel.getTime() > 300000){
                        DatabaseHelper.getInstance().updateReportRetryCount(reportModel.getStreamId(),reportModel.getType(),reportModel.getRetryCount() + 1);
                    }

                    reportListener.onCachedDataReport(reportModel);

                } else {
                    removeCachedReportData(reportModel.getStreamId(),reportModel.getType());
                }
            }

        }
    }

    /**
     * 当销毁StreamId的时候，移除StreamId对应的未发送数据
     * @param streamID  streamID
     */
    public void releaseWithStreamId(long streamID) {

        // Drops only the in-memory state; rows already in the database cache stay.
        startDataMap.remove(streamID);
        beginTimeMap.remove(streamID);
        endDataMap.remove(streamID);
    }

    /**
     * 清除所有的未发送数据
     */
    public void clearReportData() {
        // Clears only the database cache; the in-memory maps keep their records.
        DatabaseHelper.getInstance().clearAllCachedReportData();
    }

    /**
     * 预先设置StreamId对应的数据
     * @param streamID streamID
     */
    public void presetReportData(long streamID) {
        // The start record is created before the end record; both fix their role now, and the end
        // duration is measured from any begin time already set.
        createStartData(streamID);
        createEndData(streamID);
    }
}
