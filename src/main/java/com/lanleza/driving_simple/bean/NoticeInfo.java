/*
 * Public-field holder for one notice category: a type code, a logo address, and the list of nested
 * NoticeItemInfo entries under that category.
 */
package com.lanleza.driving_simple.bean;

import java.util.List;

/**
 * 一类公告（type 0 交警、1 保险、2 保监、3 路况）：标志图与公告列表。
 */
public class NoticeInfo {

    public String type;
    public String logourlandroid;
    public List<NoticeItemInfo> data;

    /** 一条公告：标题、时间与页面地址。 */
    public static class NoticeItemInfo {
        public String title;
        public String date;
        public String contenturl;
        public String contenturlstatic;
    }
}
