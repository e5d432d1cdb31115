package com.lanleza.driving_simple.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.AccidentdesInfo;

import java.util.List;

/**
 * 事故情形的格子，选中的一项打勾。
 */
public class SituationAdapter extends MyBaseAdpter<AccidentdesInfo, GridView> {

    public SituationAdapter(Context context, List<AccidentdesInfo> list) {
        super(context, list);
    }

    /**
     * Each row shows the situation's description and a tick while its showRight is true. The
     * adapter never changes the flag; whoever does so must refresh the grid.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ds10_choose_item, null);
        }
        AccidentdesInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_choose_name)).setText(info.des);
        ((ImageView) convertView.findViewById(R.id.iv_choose_right))
                .setVisibility(info.showRight ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
