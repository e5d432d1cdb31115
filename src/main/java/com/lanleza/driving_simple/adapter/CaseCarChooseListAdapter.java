/*
 * Lists cars by plate number, with a tick on each car whose showRight is true. The adapter only
 * reads showRight, so the tick moves only after the flag changes and the list is redrawn, for
 * example through notifyDataSetChanged.
 */
package com.lanleza.driving_simple.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.CarInfo;

import java.util.List;

/**
 * 选择事故车辆：车牌号，选中的一辆打勾。
 */
public class CaseCarChooseListAdapter extends MyBaseAdpter<CarInfo, ListView> {

    public CaseCarChooseListAdapter(Context context, List<CarInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ds10_choose_item, null);
        }
        CarInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_choose_name)).setText("车牌号：" + info.carno);
        ((ImageView) convertView.findViewById(R.id.iv_choose_right))
                .setVisibility(info.showRight ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
