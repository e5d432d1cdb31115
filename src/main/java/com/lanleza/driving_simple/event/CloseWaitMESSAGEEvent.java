package com.lanleza.driving_simple.event;

/**
 * 事件：等待交警处理页停止接收新消息事件。
 */
public class CloseWaitMESSAGEEvent {
}
