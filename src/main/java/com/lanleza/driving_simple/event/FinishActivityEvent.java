/*
 * Event object carrying the name of the page to close, set once in the constructor.
 */
package com.lanleza.driving_simple.event;

/**
 * 事件：关闭名为 activityname 的页面。
 */
public class FinishActivityEvent {

    public String activityname;

    public FinishActivityEvent(String activityname) {
        this.activityname = activityname;
    }
}
