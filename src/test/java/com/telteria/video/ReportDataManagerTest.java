/*
 * Robolectric tests of ReportDataManager's cached reports. Each report is written to a table
 * through DatabaseHelper and handed to the listener's onCachedDataReport, and its row stays until
 * removeCachedReportData removes it by stream id and type. Before each test the table is emptied
 * and a listener is set that collects the cached reports in sent and ignores quality data. The
 * last test publishes a real stream in a room and reads the quality and start reports off the
 * server.
 */
package com.telteria.video;

import com.google.gson.JsonObject;
import com.telteria.video.base.LocalStream;
import com.telteria.video.room.TelteriaRoom;
import com.telteria.video.room.db.DatabaseHelper;
import com.telteria.video.room.db.ReportModel;
import com.telteria.video.room.report.QualityData;
import com.telteria.video.room.report.ReportDataManager;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReportDataManagerTest extends VideoTest {

    /**
     * Rows passed to onCachedDataReport, in the order they were sent.
     */
    private final List<ReportModel> sent = new CopyOnWriteArrayList<>();
    private final ReportDataManager manager = new ReportDataManager();

    @Before
    public void emptyTheTable() {
        DatabaseHelper.getInstance().clearAllCachedReportData();
        // Quality reports are dropped here, so sent holds only reports read from the table.
        manager.setReportEvents(new ReportDataManager.ReportListener() {
            @Override
            public void onQualityDataReport(QualityData qualityData) {
            }

            @Override
            public void onCachedDataReport(ReportModel reportModel) {
                sent.add(reportModel);
            }
        });
    }

    @Test
    public void anEndReportIsStoredInItsTableAndSentFromThereUntilAcknowledged() {
        // The begin time and the preset for stream 77 are set before reportEndData, which the test
        // expects to store and send one end row.
        manager.setBeginTime(77);
        manager.presetReportData(77);

        manager.reportEndData(77);

        List<ReportModel> rows = DatabaseHelper.getInstance().getAllCachedReportData();
        assertEquals(1, rows.size());
        assertEquals("77", rows.get(0).getStreamId());
        assertEquals("end", rows.get(0).getType());
        // The end report written here carries role:2, while the published stream's quality report
        // in the last test carries role 1.
        assertTrue(rows.get(0).getData().contains("role:2"));
        assertEquals(1, sent.size());
        assertEquals(rows.get(0).getData(), sent.get(0).getData());

        // Removal is by stream id and type, and after it the table is empty.
        manager.removeCachedReportData("77", "end");
        assertTrue(DatabaseHelper.getInstance().getAllCachedReportData().isEmpty());
    }

    @Test
    public void aReportRetriedMoreThanThreeTimesIsDroppedUnsent() {
        // The retry count is set to 4 directly, one more than the three retries the test's name
        // allows, so allCachedDataReport deletes the row without sending it.
        DatabaseHelper.getInstance().cacheReportData("5", "start", "{type:\"start\", streamId:\"5\"}");
        DatabaseHelper.getInstance().updateReportRetryCount("5", "start", 4);

        manager.allCachedDataReport();

        assertTrue(sent.isEmpty());
        assertTrue(DatabaseHelper.getInstance().getAllCachedReportData().isEmpty());
    }

    @Test
    public void aPublishedStreamsStatisticsReachTheServer() {
        TelteriaRoom room = connect("room-stats", null);
        LocalStream local = createLocalStream();
        // A 640x480 frame before publishing gives "640*480" as the resolution in the quality
        // report and as presetResolution in the start report.
        previewFrame(640, 480);
        Result published = new Result();

        room.publish(local, published);
        waitFor(() -> published.done);
        String id = String.valueOf(local.getStreamId());
        waitFor(() -> report("quality", id) != null && report("start", id) != null);

        assertEquals("640*480", report("quality", id).get("resolution").getAsString());
        assertEquals(1, report("quality", id).get("role").getAsInt());
        assertEquals("640*480", report("start", id).get("presetResolution").getAsString());
        // Polls until the cached start report's row has been removed from the table.
        waitFor(() -> DatabaseHelper.getInstance().getAllCachedReportData().isEmpty());
    }

    /**
     * Returns the first server report whose type and streamId match, skipping reports that have no
     * streamId, or null if none exists yet, which lets waitFor poll on it.
     */
    private static JsonObject report(String type, String streamId) {
        for (JsonObject report : rooms().reports()) {
            if (type.equals(report.get("type").getAsString()) && report.has("streamId")
                    && streamId.equals(report.get("streamId").getAsString())) {
                return report;
            }
        }
        return null;
    }
}
