/*
 * Binds each CaseInfo to a history row showing the case type, the report date and time split from
 * one timestamp, a status label from the state code, and an action button. The button is shown
 * only for states "2" and "4": state "2" opens ConfirmCompanyActivity with the whole case and a
 * single or double type, and state "4" opens Case_EvaluationActivity with the accident number.
 * Each bind first clears the text fields and sets the button's visibility, so a recycled row never
 * shows the previous case's values.
 */
package com.lanleza.driving_simple.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.ConfirmCompanyActivity;
import com.lanleza.driving_simple.activity.Case_EvaluationActivity;
import com.lanleza.driving_simple.bean.CaseInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryInsuranceListAdapter extends MyBaseAdpter<CaseInfo, ListView> {

	private View view;
	private ViewHolder holder = null;

	public HistoryInsuranceListAdapter(Context context, List<CaseInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// view and holder are fields, but they are reset and reassigned on every call, so no state
		// passes between rows.
		view = null;
		holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.history_insurance_item_layout, null);
			holder.tv_acc_type = (TextView) view.findViewById(R.id.tv_acc_type);
			holder.tv_acc_status = (TextView) view.findViewById(R.id.tv_acc_status);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			holder.btn_handle = (Button) view.findViewById(R.id.btn_handle);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Clearing first means that an unknown casetype, a missing reportime or a parse failure
		// leaves the field blank instead of showing a recycled row's text.
		holder.tv_acc_type.setText("");
		holder.tv_date.setText("");
		holder.tv_time.setText("");
		holder.tv_acc_status.setText("");
		// casetype "0", "1" and "2" map to single, two and multi-vehicle labels; any other value
		// leaves the type blank.
		if (!TextUtils.isEmpty(list.get(position).casetype)) {
			if ("0".equals(list.get(position).casetype)) {
				holder.tv_acc_type.setText("单车");
			} else if (list.get(position).casetype.equals("1")) {
				holder.tv_acc_type.setText("双车");
			} else if (list.get(position).casetype.equals("2")) {
				holder.tv_acc_type.setText("多车");
			}
		}
		if (!TextUtils.isEmpty(list.get(position).reportime)) {
			Date date;
			try {
				// reportime must match yyyy-MM-dd HH:mm:ss; the parsed Date is formatted twice,
				// once as yyyy-MM-dd and once as HH:mm:ss. On ParseException only the stack trace
				// is printed, and both fields stay blank.
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(list.get(position).reportime);
				String report_date = new SimpleDateFormat("yyyy-MM-dd").format(date);
				String report_time = new SimpleDateFormat("HH:mm:ss").format(date);
				holder.tv_date.setText(report_date);
				holder.tv_time.setText(report_time);

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// state may be null here. The button is visible only for "2" (report to insurer) and
		// "4" (evaluate).
		if ("2".equals(list.get(position).state) || "4".equals(list.get(position).state)) {
			holder.btn_handle.setVisibility(View.VISIBLE);
		} else {
			holder.btn_handle.setVisibility(View.INVISIBLE);
		}

		// Each state code from "0" to "9" maps to one status label; any other non-empty value
		// leaves the status blank. Only states "2" and "4" set a listener, and for every other
		// state the button is INVISIBLE, so it does not receive taps.
		if (!TextUtils.isEmpty(list.get(position).state)) {

			if (list.get(position).state.equals("1")) {
				// 待定责
				holder.tv_acc_status.setText("待定责");

			} else if (list.get(position).state.equals("0")) {
				// 取证完成
				holder.tv_acc_status.setText("取证完成");

			} else if (list.get(position).state.equals("2")) {
				// 待保险
				holder.tv_acc_status.setText("待保险报案");

				holder.btn_handle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ConfirmCompanyActivity.class);
						intent.putExtra("caseinfo", list.get(position));

						// casetype "0" sends type single; every other value, including "2" for
						// multi-vehicle cases, sends double.
						if ("0".equals(list.get(position).casetype)) {
							// 单车
							intent.putExtra("type", "single");
						} else {
							// 双车事故
							intent.putExtra("type", "double");
						}
						context.startActivity(intent);

					}
				});

			} else if (list.get(position).state.equals("3")) {
				// 待理赔
				holder.tv_acc_status.setText("待理赔");

			} else if (list.get(position).state.equals("4")) {
				// 待评价
				holder.tv_acc_status.setText("待评价");
				holder.btn_handle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The evaluation screen receives only the accident number, not the whole
						// CaseInfo.
						Intent intent = new Intent(context, Case_EvaluationActivity.class);
						intent.putExtra("accidentno", list.get(position).accidentno);
						context.startActivity(intent);
					}
				});

			} else if (list.get(position).state.equals("5")) {
				// 完成
				holder.tv_acc_status.setText("完成");

			} else if (list.get(position).state.equals("6")) {
				// 已撤销案件
				holder.tv_acc_status.setText("已撤销案件");

			} else if (list.get(position).state.equals("7")) {
				// 照片未审核
				holder.tv_acc_status.setText("照片未审核");

			} else if (list.get(position).state.equals("8")) {
				// 案件转现场
				holder.tv_acc_status.setText("案件转现场");

			} else if (list.get(position).state.equals("9")) {
				// 保险待审核
				holder.tv_acc_status.setText("保险待审核");

			}
		}
		return view;
	}

	static class ViewHolder {
		TextView tv_acc_type, tv_time, tv_date, tv_acc_status;
		Button btn_handle;
	}

}
