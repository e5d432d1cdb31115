/*
 * Shows each CarInfo as a row with its plate number after a label. getView inflates a new row on
 * every call and ignores convertView, so nothing from an earlier item can remain in a row.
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

public class SelfCenterCarListAdapter extends MyBaseAdpter<CarInfo, ListView> {

	public SelfCenterCarListAdapter(Context context, List<CarInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.accident_car_item_layout, null);
		TextView tv_car_num = (TextView) view.findViewById(R.id.tv_car_num);
		tv_car_num.setText("车牌号：" + list.get(position).carno);

		ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);

		return view;
	}

}
