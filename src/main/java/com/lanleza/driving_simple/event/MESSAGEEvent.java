package com.lanleza.driving_simple.event;

/**
 * 事件：与交警的聊天有新消息或消息状态变化，聊天页刷新。
 */
public class MESSAGEEvent {
}
