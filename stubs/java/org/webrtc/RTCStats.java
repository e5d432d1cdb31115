// Stand-in for the WebRTC media engine (org.webrtc): one entry of a statistics report.
package org.webrtc;

import java.util.Map;

/**
 * A statistics object: its type ("candidate-pair", "track", "inbound-rtp", …) and its members.
 */
public class RTCStats {

    private final long timestampUs;
    private final String type;
    private final String id;
    private final Map<String, Object> members;

    RTCStats(long timestampUs, String type, String id, Map<String, Object> members) {
        this.timestampUs = timestampUs;
        this.type = type;
        this.id = id;
        this.members = members;
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getMembers() {
        return members;
    }
}
