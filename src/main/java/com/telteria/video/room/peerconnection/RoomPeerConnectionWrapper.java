/*
 * Keeps one WebRTC PeerConnection together with its connection and SDP listeners, a queue of
 * remote ICE candidates and a numeric handle, so the owning package can hold them as one unit and
 * release them with a single close call.
 */
package com.telteria.video.room.peerconnection;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;

/**
 * Peerconnection 组件的包装类，是组件内部管理使用
 */
public class RoomPeerConnectionWrapper {

    /**
     * WebRTC 接口对象
     */
    public PeerConnection peerConnection;

    /**
     * PeerConnection 回调接口实现类
     */
    public RoomPeerConnectionClient.PeerConnectionListener pcObserver;

    /**
     * SDP 信息回调接口实现类
     */
    public RoomPeerConnectionClient.SdpListener sdpObserver;

    /**
     * 远程候选地址队列
     */
    public List<IceCandidate> remoteCandidateQueue;

    /**
     * wrapper 对象描述符
     */
    private long handle;

    /**
     * 构造方法，仅包内调用。
     * @param handle 用于标识的句柄。
     */
    RoomPeerConnectionWrapper(long handle) {
        this.handle = handle;
        // The candidate queue starts empty and stays non-null until close runs.
        remoteCandidateQueue = new ArrayList<>();
    }

    /**
     * 关闭并删除所有的组件
     */
    public void close() {
        if (peerConnection != null) {
            peerConnection.close();
        }
        // close leaves the queue null, so close must run only once; a second call reaches clear on
        // a null list and throws NullPointerException.
        remoteCandidateQueue.clear();
        remoteCandidateQueue = null;
        pcObserver = null;
        sdpObserver = null;
    }
}
