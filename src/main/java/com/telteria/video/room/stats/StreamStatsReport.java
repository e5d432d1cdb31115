/*
 * Plain mutable holder for one stream's network and media figures: byte totals, send and receive
 * rates, frame size, frame rates, resolution strings, jitter, packet loss and round-trip time.
 * Each field is read and written through its own getter and setter. getTransfer is the exception:
 * it derives a combined total from the two byte counters instead of returning the transfer field.
 */
package com.telteria.video.room.stats;

import java.math.BigInteger;

/**
 * Mutable holder that TelteriaStatsHelper fills from one WebRTC stats report. A single instance
 * carries both the sent and the received figures for a stream.
 */
public class StreamStatsReport {
    private int transfer;

    public BigInteger getBytesSent() {
        return bytesSent;
    }

    /**
     * Starts at zero rather than null, so getTransfer can add it before any candidate-pair entry
     * has been converted.
     */
    private BigInteger bytesSent = BigInteger.ZERO;
    /**
     * Width and height hold the last video track seen in a report. A local track overwrites a
     * remote one, and a remote track without a frame size sets both to 0.
     */
    private long width;

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getBitsSentRate() {
        return bitsSentRate;
    }

    public void setBytesSent(BigInteger bytesSent) {
        this.bytesSent = bytesSent;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setBitsSentRate(int bitsSentRate) {
        this.bitsSentRate = bitsSentRate;
    }

    private long height;
    private int fps;
    /**
     * Kilobits per second, computed by the helper as if reports arrived 60 seconds apart.
     */
    private int bitsSentRate;

    public void setWidth(long width) {
        this.width = width;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    /**
     * Also starts at zero so that the sum in getTransfer never meets a null.
     */
    private BigInteger receivedBytes = BigInteger.ZERO;
    private int bitsReceiveRate;

    public BigInteger getReceivedBytes() {
        return receivedBytes;
    }

    public void setReceivedBytes(BigInteger receivedBytes) {
        this.receivedBytes = receivedBytes;
    }

    public int getBitsReceiveRate() {
        return bitsReceiveRate;
    }

    public void setBitsReceiveRate(int bitsReceiveRate) {
        this.bitsReceiveRate = bitsReceiveRate;
    }

    public String getJitter() {
        return jitter;
    }

    public void setJitter(String jitter) {
        this.jitter = jitter;
    }

    private String jitter;


    public void setJitterAudio(int jitterAudio) {
        this.jitterAudio = jitterAudio;
    }

    public int getJitterAudio() {
        return jitterAudio;
    }
    /**
     * Milliseconds: the helper multiplies the audio jitter in seconds by 1000 and truncates, so
     * 0.0125 s is stored as 12.
     */
    private int jitterAudio;

    public int getJitterVideo() {
        return jitterVideo;
    }

    public void setJitterVideo(int jitterVideo) {
        this.jitterVideo = jitterVideo;
    }

    private int jitterVideo;


    public void setPacketLossAudio(String packetLossAudio) {
        this.packetLossAudio = packetLossAudio;
    }

    public void setPacketLossVideo(String packetLossVideo) {
        this.packetLossVideo = packetLossVideo;
    }

    /**
     * Loss ratios are kept as decimal strings with four places; 3 lost out of 400 received gives
     * "0.0075". They stay "0" until an inbound-rtp entry with a non-zero received count arrives.
     */
    private String packetLossAudio="0";
    private String packetLossVideo="0";

    public String getPacketLossAudio() {
        return packetLossAudio;
    }
    public String getPacketLossVideo() {
        return packetLossVideo;
    }
    public void setRtt(int rtt) {
        this.rtt = rtt;
    }

    public int getRtt() {
        return rtt;
    }

    /**
     * Milliseconds, from currentRoundTripTime in seconds times 1000, truncated: 0.0456 s gives 45.
     */
    private int rtt;

    public int getTransfer() {
        // Adds the cumulative counters, not the per-interval rates.
        BigInteger sendAndRev = bytesSent.add(receivedBytes);
        // Clamps before intValue so the result cannot wrap. For example, 2,000,000,000 sent plus
        // 500,000,000 received returns 2,147,483,647 rather than a negative number.
        return sendAndRev.min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue();
    }

    public void setFrameRateRecv(int frameRateRecv) {
        this.frameRateRecv = frameRateRecv;
    }

    public int getFrameRateRecv() {
        return frameRateRecv;
    }

    private int frameRateRecv;
    /**
     * Resolution strings have the form width*height, such as "1280*720". A remote track without a
     * frame size gives "0*0".
     */
    private String resolutionRecv;

    public String getResolutionRecv() {
        return resolutionRecv;
    }

    public void setResolutionRecv(String resolutionRecv) {
        this.resolutionRecv = resolutionRecv;
    }

    public String getResolutionSent() {
        return resolutionSent;
    }

    public void setResolutionSent(String resolutionSent) {
        this.resolutionSent = resolutionSent;
    }

    private String resolutionSent;

    public int getFrameRateSent() {
        return frameRateSent;
    }

    public void setFrameRateSent(int frameRateSent) {
        this.frameRateSent = frameRateSent;
    }

    private int frameRateSent;

}
