/*
 * Supplies a GridView with one text cell per string and colours each cell by its position, giving
 * the first five entries fixed backgrounds. Cells are recycled through a ViewHolder stored in the
 * view tag, and the text colour is reset on every bind.
 */
package com.lanleza.driving_simple.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;

import java.util.List;

/**
 * 曝光台，颜色分类GridView的Adapter class
 */
public class ExposeColorAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public ExposeColorAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// expose_address_gridview_item is inflated only when no recycled cell is given; on both
		// paths the holder is then read back from the tag.
		if (convertView == null) {
			ViewHolder cache = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.expose_address_gridview_item, null);
			cache.name = (TextView) convertView
					.findViewById(R.id.tv_address_item_city);
			convertView.setTag(cache);
		}

		ViewHolder cache = (ViewHolder) convertView.getTag();

		// Light text is set first because a recycled cell may still carry the dark colour from
		// position 2.
		cache.name.setTextColor(Color.parseColor("#fffafa"));

		// Position order is fixed: 0 blue, 1 yellow, 2 gray edge with dark text, 3 black, 4 green;
		// positions 5 and above set no background.
		switch (position) {
		case 0:
			cache.name.setBackgroundResource(R.drawable.blue);
			break;
		case 1:
			cache.name.setBackgroundResource(R.drawable.yellow);
			break;
		case 2:
			cache.name.setBackgroundResource(R.drawable.expose_edge_gray);
			cache.name.setTextColor(Color.parseColor("#030303"));
			break;
		case 3:
			cache.name.setBackgroundResource(R.drawable.black);
			break;
		case 4:
			cache.name.setBackgroundResource(R.drawable.green);
			break;
		}

		cache.name.setText(list.get(position));

		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
