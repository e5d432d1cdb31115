/*
 * Only passes its arguments to BaoJianNoticeListViewAdapter, so its rows show each notice's title
 * and date in the same layout.
 */
package com.lanleza.driving_simple.adapter;

import android.content.Context;

import com.lanleza.driving_simple.bean.NoticeInfo;

import java.util.List;

/**
 * 首页滚动公告的一栏：标题与时间，与 BaoJianNoticeListViewAdapter 相同。
 */
public class BaoXianNoticeListViewAdapter extends BaoJianNoticeListViewAdapter {

    public BaoXianNoticeListViewAdapter(Context context, List<NoticeInfo.NoticeItemInfo> list) {
        super(context, list);
    }
}
