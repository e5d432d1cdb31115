/*
 * Shows each string in the list as one text row in ds10_text_item. A row is inflated only when
 * none is offered for reuse, and its text is set on every bind, so recycled rows stay current.
 */
package com.lanleza.driving_simple.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;

import java.util.List;

/**
 * 保险报案信息中的联系电话列表。
 */
public class HistoryDetailInsuranceInfoListAdapter extends MyBaseAdpter<String, ListView> {

    public HistoryDetailInsuranceInfoListAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ds10_text_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_item_text)).setText(list.get(position));
        return convertView;
    }
}
