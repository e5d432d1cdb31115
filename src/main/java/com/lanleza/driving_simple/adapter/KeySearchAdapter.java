/*
 * Shows Baidu map suggestion results in the notice row layout: the suggestion's key goes into the
 * title slot and its district into the date slot.
 */
package com.lanleza.driving_simple.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.lanleza.bjjj_driving.R;

import java.util.List;

/**
 * 地点关键字联想结果：名称与所在区县。
 */
public class KeySearchAdapter extends MyBaseAdpter<SuggestionResult.SuggestionInfo, ListView> {

    public KeySearchAdapter(Context context, List<SuggestionResult.SuggestionInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ds10_notice_item, null);
        }
        SuggestionResult.SuggestionInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_notice_title)).setText(info.key);
        ((TextView) convertView.findViewById(R.id.tv_notice_date)).setText(info.district);
        return convertView;
    }
}
