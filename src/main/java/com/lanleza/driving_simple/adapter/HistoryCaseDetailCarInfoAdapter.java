/*
 * Binds each HistoryCarInfo to a list row with a title chosen by position, labelled text for
 * plate, driver name, licence number and insurer, and a phone line with a call icon when a number
 * exists. getView reuses a row's child views through the ViewHolder kept as the view's tag, so
 * each text field except the title is rewritten on every bind. Tapping the phone icon starts an
 * ACTION_CALL intent with a tel: URI built from that row's number.
 */
package com.lanleza.driving_simple.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.HistoryCarInfo;

import java.util.List;

public class HistoryCaseDetailCarInfoAdapter extends MyBaseAdpter<HistoryCarInfo, ListView> {
	/**
	 * view and holder are adapter-wide fields, but getView resets and reassigns both on every
	 * call, so they carry nothing from one row to the next.
	 */
	private View view;
	private ViewHolder holder = null;

	public HistoryCaseDetailCarInfoAdapter(Context context, List<HistoryCarInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		view = null;
		holder = null;
		// The first bind of a row inflates the layout and caches its child views in a ViewHolder
		// tag; later binds of a recycled row read that holder instead of calling findViewById
		// again.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.historydetail_carinfo, null);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.tv_carnum = (TextView) view.findViewById(R.id.tv_carnum);
			holder.tv_drivername = (TextView) view.findViewById(R.id.tv_drivername);
			holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);

			holder.tv_driverno = (TextView) view.findViewById(R.id.tv_driverno);
			holder.tv_inscomname = (TextView) view.findViewById(R.id.tv_inscomname);

			holder.iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		final HistoryCarInfo historyCarInfo = list.get(position);

		// The title depends only on position: 0, 1 and 2 each get their own text, while any later
		// position keeps whatever the layout or a recycled row already showed.
		if (position == 0) {
			holder.tv_title.setText("本方驾驶人及方车辆信息");
		} else if (position == 1) {
			holder.tv_title.setText("对方驾驶人及方车辆信息");
		} else if (position == 2) {
			holder.tv_title.setText("其他驾驶人及方车辆信息");
		}
		// Null or empty values clear the field, since a recycled row would otherwise keep the
		// previous car's text.
		if (!TextUtils.isEmpty(historyCarInfo.driverno))
			holder.tv_driverno.setText("驾驶证号:" + historyCarInfo.driverno);
		else
			holder.tv_driverno.setText("");
		if (!TextUtils.isEmpty(historyCarInfo.inscomname))
			holder.tv_inscomname.setText("投保公司:" + historyCarInfo.inscomname);
		else
			holder.tv_inscomname.setText("");
		if (!TextUtils.isEmpty(historyCarInfo.casecarno))
			holder.tv_carnum.setText("车牌号:" + historyCarInfo.casecarno);
		else
			holder.tv_carnum.setText("");
		if (!TextUtils.isEmpty(historyCarInfo.carownname))
			holder.tv_drivername.setText("驾驶员姓名:" + historyCarInfo.carownname);
		else
			holder.tv_drivername.setText("");
		// ACTION_CALL places the call directly rather than opening the dialer, so the app needs
		// the call-phone permission; the listener captures this row's item and is replaced on each
		// bind.
		if (!TextUtils.isEmpty(historyCarInfo.carownphone)) {
			holder.tv_phone.setVisibility(View.VISIBLE);
			holder.tv_phone.setText("联系方式:" + historyCarInfo.carownphone);
			holder.iv_phone.setVisibility(View.VISIBLE);
			holder.iv_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(); 
					intent.setAction(Intent.ACTION_CALL); 
					intent.setData(Uri.parse("tel:" + historyCarInfo.carownphone)); 
					context.startActivity(intent);
				}
			});

		} else {
			// INVISIBLE rather than GONE keeps the space of the phone line and icon in the layout.
			holder.tv_phone.setVisibility(View.INVISIBLE);
			holder.iv_phone.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	static class ViewHolder {
		TextView tv_carnum;
		TextView tv_drivername;
		TextView tv_phone;
		TextView tv_driverno;
		TextView tv_inscomname;
		TextView tv_title;

		ImageView iv_phone;
	}

}
