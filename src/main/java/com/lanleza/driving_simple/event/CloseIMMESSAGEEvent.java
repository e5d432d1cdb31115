package com.lanleza.driving_simple.event;

/**
 * 事件：聊天页停止接收新消息事件。
 */
public class CloseIMMESSAGEEvent {
}
