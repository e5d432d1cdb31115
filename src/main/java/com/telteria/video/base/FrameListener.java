package com.telteria.video.base;

import org.webrtc.EglRenderer;

/**
 * 我们自定义的渲染帧回调
 */
public interface FrameListener extends EglRenderer.FrameListener{

}
