/*
 * Lists groups of cities, one row per SelectCityBean, with the group name as a title and its
 * cities as tappable chips in a FlowLayout. The chips are rebuilt on every bind. A tap stores the
 * group and city indices, then notifyDataSetChanged makes every visible row rebuild, and only the
 * chip matching both indices gets the selected background.
 */
package com.lanleza.driving_simple.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.SelectCityBean;
import com.lanleza.driving_simple.util.FlowLayout;

import java.util.List;

public class SelectCityAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Set once the last position has been bound.
	 */
	private boolean isOver = false;

	/**
	 * Index of the group row that holds the selected city, -1 while nothing is selected; together
	 * with selectedCity it marks at most one chip in the whole list.
	 */
	private int selectedGroup = -1;

	private int selectedCity = -1;

	private List<SelectCityBean> list;

	public DefineOnClickListener mDefineOnClickListener;

	public SelectCityAdapter(Context context, List<SelectCityBean> list) {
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

	class ViewHolder {
		TextView title;
		FlowLayout fl;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated and given a holder; a recycled convertView already carries
		// one in its tag.
		if (convertView == null) {
			final ViewHolder cache = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.select_city_item,
					null);
			cache.title = (TextView) convertView.findViewById(R.id.tv_selectcity_title);
			cache.fl = (FlowLayout) convertView.findViewById(R.id.id_flowlayout);

			convertView.setTag(cache);
		}
		final ViewHolder cache = (ViewHolder) convertView.getTag();
		cache.title.setText(list.get(position).getName() + "：");
		// A recycled row still holds the previous group's chips, so they are removed before this
		// group's cities are inflated.
		cache.fl.removeAllViews();
		for (int i = 0; i < list.get(position).getCitylist().size(); i++) {
			// Inflating with the FlowLayout as parent but attachToRoot false gives the chip the
			// FlowLayout's layout params; addView attaches it below.
			final TextView tv = (TextView) LayoutInflater.from(context).inflate(
					R.layout.select_city_item_textview, cache.fl, false);
			tv.setText(list.get(position).getCitylist().get(i).getName());
			final int index = i;
			// Example: after tapping the third city of group 1 (selectedGroup 1, selectedCity 2),
			// only chip 2 of row 1 is tagged and turned blue; untagged chips keep the layout's
			// default background.
			if (position == selectedGroup && index == selectedCity) {
				tv.setTag(R.id.isSelect, "isSelect");
			}
			if (tv.getTag(R.id.isSelect) != null) {
				System.out.println(tv.getTag(R.id.isSelect).toString() + ">>>>>>>>>>");
				if (tv.getTag(R.id.isSelect).toString().equals("isSelect")) {
					tv.setBackgroundResource(R.drawable.blue_round_btn);
				} else {
					tv.setBackgroundResource(R.drawable.toumingedit);
				}
			}
			cache.fl.addView(tv);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tap only records the indices, and the rebind started by
					// notifyDataSetChanged draws the highlight and removes the earlier one.
					selectedGroup = position;
					selectedCity = index;

					tv.setTag(R.id.isSelect, "isSelect");
					notifyDataSetChanged();
				}
			});

		}
		if (position == list.size() - 1) {
			isOver = true;
		}
		return convertView;
	}

	public void setmDefineOnClickListener(
			DefineOnClickListener mDefineOnClickListener) {
		this.mDefineOnClickListener = mDefineOnClickListener;
	}

	public interface DefineOnClickListener {
		public void onClick(View v, int itemPosition, int witchTxet);// 自定义点击事件,比如你有几个按扭都要监听的话，可以通那个view判断
	}

}
