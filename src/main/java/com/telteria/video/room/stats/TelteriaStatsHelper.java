/*
 * Turns WebRTC stats reports into StreamStatsReport figures, converting cumulative counters into
 * per-interval rates by remembering each counter's previous value between calls. The caller passes
 * the same report object and stream handle on each poll. Byte and received-frame baselines are
 * kept per handle, while the sent-frame baseline and the connected flag are shared by all streams.
 * Each rate divides the counter difference by a fixed 60, so it matches a real per-second rate
 * only when calls are 60 seconds apart. releaseWithStreamId drops a handle's baselines so that a
 * reused handle starts again from zero.
 */
package com.telteria.video.room.stats;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;

public class TelteriaStatsHelper {

    /**
     * Only ever set to true in this class. Once any stream has a usable candidate pair, track and
     * inbound-rtp entries of every later report are converted.
     */
    private boolean connected = false;
    /**
     * The sent-frame baseline is a single value shared by all streams. Byte baselines below are
     * kept per stream handle.
     */
    private long lastFramesSent = 0;
    /**
     * A missing key means a baseline of zero, so the first rate for a handle covers every byte
     * since the connection began.
     */
    private Map<Long, BigInteger> lastBytesSentByStream = new HashMap<>();

    /**
     * Received-frame baselines per handle, for the received frame rate.
     */
    private Map<Long, Long> lastFramesReceived = new HashMap<>();
    private BigInteger lastBytesSent = new BigInteger("0");
    private Map<Long, BigInteger> lastBytesReceived = new HashMap<>();


    /**
     * Map iteration order decides what one call fills in. Track and inbound-rtp entries are
     * skipped until a candidate-pair entry has set connected.
     */
    public void convertToStatsReport(RTCStatsReport statsReport, StreamStatsReport report, long streamHandle) {
        // One pass over every entry; a report holding several video tracks lets the last one
        // processed decide the shared width and height.
        for (RTCStats stats : statsReport.getStatsMap().values()) {

            switch (stats.getType()) {
                //网络质量处理
                case "candidate-pair":
                    Map<String, Object> netStates = stats.getMembers();
                    // Only a pair that is "succeeded" and writable is used. Any other pair is
                    // skipped entirely, leaving the report's bytes, rates and rtt as they were.
                    if (netStates.get("state") != null && "succeeded".equals(netStates.get("state")) && netStates.get("writable") != null && true == (boolean) netStates.get("writable")) {
                        if (!connected) {
                            connected = true;
                        }
                        // The cast expects a BigInteger member. A missing member becomes zero so
                        // the subtraction below still works.
                        BigInteger bytesSent = (BigInteger) netStates.get("bytesSent");
                        if (bytesSent == null) {
                            bytesSent = new BigInteger("0");
                        }
                        report.setBytesSent(bytesSent);
                        BigInteger bytesReceived = (BigInteger) netStates.get("bytesReceived");
                        if (bytesReceived == null) {
                            bytesReceived = new BigInteger("0");
                        }
                        report.setReceivedBytes(bytesReceived);

                        BigInteger sendBase = new BigInteger("0");
                        if (lastBytesSentByStream.containsKey(streamHandle)) {
                            sendBase = lastBytesSentByStream.get(streamHandle);
                        }
                        BigInteger sendByte = bytesSent.subtract(sendBase);
                        BigInteger sendBits = sendByte.multiply(new BigInteger("8"));
                        // Kilobits per second over an assumed 60-second interval, truncated. For
                        // example, 7,680,000 new bytes times 8 is 61,440,000 bits, and dividing by
                        // 61,440 gives 1000.
                        int sendRate = sendBits.divide(new BigInteger("60").multiply(new BigInteger("1024"))).intValue();

                        BigInteger receByte = new BigInteger("0");
                        if (lastBytesReceived.containsKey(streamHandle)) {
                            receByte = lastBytesReceived.get(streamHandle);
                        }
                        receByte = bytesReceived.subtract(receByte);
                        BigInteger receiveBits = receByte.multiply(new BigInteger("8"));
                        // The same 8 bits per byte divided by 60 times 1024 as the send rate,
                        // measured against the per-handle received baseline.
                        int reveiveRate = receiveBits.divide(new BigInteger("60").multiply(new BigInteger("1024"))).intValue();


                        report.setBitsSentRate(sendRate);
                        report.setBitsReceiveRate(reveiveRate);
                        lastBytesSent = bytesSent;
                        // Baselines are stored only after both rates are computed, so the next
                        // call measures from this report's totals.
                        lastBytesSentByStream.put(streamHandle, bytesSent);
                        lastBytesReceived.put(streamHandle, bytesReceived);

                        // Unboxing expects currentRoundTripTime as a Double in seconds; it becomes
                        // whole milliseconds.
                        double rtt = (double) netStates.get("currentRoundTripTime");
                        report.setRtt((int) (rtt * 1000));
                    }
                    break;
                // webcamera 分辨率 处理
                case "track":
                    if (!connected) {
                        // Breaks rather than returns, so later entries in this report are still
                        // converted.
                        break;
                    }
                    Map<String, Object> trackstats = stats.getMembers();
                    // The cast expects remoteSource to be present. Remote video tracks fill the
                    // received figures and local video tracks fill the sent figures.
                    boolean remoteSource = (boolean)
                    trackstats.get("remoteSource");
                    if (true == remoteSource) {
                        if ("video".equals(trackstats.get("kind"))) {
                            if (trackstats.get("frameHeight") != null && trackstats.get("frameWidth") != null) {
                                report.setHeight((long) trackstats.get("frameHeight"));
                                report.setWidth((long) trackstats.get("frameWidth"));
                            } else {
                                // A remote video track without a frame size resets both dimensions
                                // to 0, so the received resolution becomes "0*0".
                                report.setHeight(0);
                                report.setWidth(0);

                            }
                            String resolution =
                            report.getWidth() + "*" + report.getHeight();
                            report.setResolutionRecv(resolution);
                            //帧率
                            long framesReceived = (long) trackstats.get("framesReceived");

                            long lastFrames = 0;
                            if (lastFramesReceived.containsKey(streamHandle)) {
                                lastFrames = lastFramesReceived.get(streamHandle);
                            }

                            // Received frames over an assumed 60-second interval, truncated: 1,800
                            // new frames since the last call gives 30.
                            long fps = (framesReceived - lastFrames) / 60;
                            report.setFrameRateRecv((int) fps);

                            // Stored after the rate is set, so each call measures from the
                            // previous report's count for this handle.
                            lastFramesReceived.put(streamHandle, framesReceived);
                        }

                    } else {
                        if ("video".equals(trackstats.get("kind"))) {

                            // When present, this overwrites the width and height already set by a
                            // remote track in the same report.
                            if (trackstats.get("frameHeight") != null && trackstats.get("frameWidth") != null) {
                                report.setHeight((long) trackstats.get("frameHeight"));
                                report.setWidth((long) trackstats.get("frameWidth"));
                                String resolution =
                                (long) trackstats.get("frameWidth") + "*" + (long)
                                trackstats.get("frameHeight");
                                report.setResolutionSent(resolution);
                            }

                            long framesSent = (long) trackstats.get("framesSent");

                            // The same 60-second division as the received rate, measured against
                            // the single lastFramesSent baseline.
                            long fps = (framesSent - lastFramesSent) / 60;
                            report.setFrameRateSent((int) fps);

                            lastFramesSent = framesSent;
                        }

                    }
                    break;
                case "inbound-rtp":
                    if (!connected) {
                        break;
                    }
                    Map<String, Object> members = stats.getMembers();
                    // Only audio entries record jitter. Any other mediaType, including a missing
                    // one, has its loss stored as video loss.
                    if ("audio".equals(members.get("mediaType"))) {
                        double jitter = (double) members.get("jitter");
                        // Jitter in seconds becomes whole milliseconds.
                        report.setJitterAudio((int) (jitter * 1000));

                        Long packetsReceived = (Long) members.get("packetsReceived");
                        Long packetsLost = (Long) members.get("packetsLost");

                        // Loss is lost divided by received, rounded half-up to four places, so 3
                        // and 400 give 0.0075. A zero received count skips the division and keeps
                        // the previous value.
                        if (packetsReceived != 0) {
                            String packetLoss =
                            new BigDecimal(packetsLost).divide(new BigDecimal(packetsReceived), 4, RoundingMode.HALF_UP)
                            .toString();
                            report.setPacketLossAudio(packetLoss);
                        }
                    } else {
                        Long packetsReceived = (Long) members.get("packetsReceived");
                        Long packetsLost = (Long) members.get("packetsLost");

                        if (packetsReceived != 0) {
                            String packetLoss =
                            new BigDecimal(packetsLost).divide(new BigDecimal(packetsReceived), 4, RoundingMode.HALF_UP)
                            .toString();
                            report.setPacketLossVideo(packetLoss);
                        }

                    }

                // The inbound-rtp case has no break and falls through to here, which only leaves
                // the switch.
                default:
                    break;

            }
        }
    }

    /**
     * Drops the per-stream baselines so that a reused handle starts again from zero. The sent-frame
     * baseline is shared and is kept.
     */
    public void releaseWithStreamId(long sId) {
        lastBytesSentByStream.remove(sId);
        lastFramesReceived.remove(sId);
        lastBytesReceived.remove(sId);
    }
}
