package com.lanleza.driving_simple.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.NoticeInfo;

import java.util.List;

/**
 * 首页滚动公告的一栏：标题与时间。
 */
public class JiaoJingNoticeListViewAdapter extends MyBaseAdpter<NoticeInfo.NoticeItemInfo, ListView> {

    public JiaoJingNoticeListViewAdapter(Context context, List<NoticeInfo.NoticeItemInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ds10_notice_item, null);
        }
        NoticeInfo.NoticeItemInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_notice_title)).setText(info.title);
        ((TextView) convertView.findViewById(R.id.tv_notice_date)).setText(info.date);
        return convertView;
    }
}
