/*
 * Lists evaluation reasons by their description in the shared choice row, ticking each reason
 * whose showRight is true. The adapter reads the flag but never sets it, so the caller changes it
 * and then refreshes the list.
 */
package com.lanleza.driving_simple.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.EvaluationInfo;

import java.util.List;

/**
 * 评价原因列表，选中的一项打勾。
 */
public class EvaluationReasonAdapter extends MyBaseAdpter<EvaluationInfo, ListView> {

    public EvaluationReasonAdapter(Context context, List<EvaluationInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ds10_choose_item, null);
        }
        EvaluationInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_choose_name)).setText(info.reasondes);
        ((ImageView) convertView.findViewById(R.id.iv_choose_right))
                .setVisibility(info.showRight ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
