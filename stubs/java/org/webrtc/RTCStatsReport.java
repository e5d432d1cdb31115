// Stand-in for the WebRTC media engine (org.webrtc): a statistics report.
package org.webrtc;

import java.util.Map;

/**
 * The statistics of a peer connection at one moment, keyed by id.
 */
public class RTCStatsReport {

    private final long timestampUs;
    private final Map<String, RTCStats> stats;

    RTCStatsReport(long timestampUs, Map<String, RTCStats> stats) {
        this.timestampUs = timestampUs;
        this.stats = stats;
    }

    public Map<String, RTCStats> getStatsMap() {
        return stats;
    }
}
