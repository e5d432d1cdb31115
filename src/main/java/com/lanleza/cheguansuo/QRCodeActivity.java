/*
 * Shows an appointment's office, date, type and number, with a QR code for it. launch stores the
 * OrderListBean in the intent under its runtime class's simple name, and findViewById reads it
 * back under OrderListBean's simple name. It then fills the text views and renders a QR code of
 * "ptyy:" plus the appointment id.
 */
package com.lanleza.cheguansuo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ccb.zxinglibrary.utils.ScanUtils;
import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.OrderListBean;

public class QRCodeActivity extends BaseActivity {
	private OrderListBean mOrderBean;
	private ImageView imageView;


	@Override
	public void setContentView() {
		setColorStatus(null);
		setContentView(R.layout.cheguansuo_activity_qrcode);
	}

	public static void launch(OrderListBean orderBean, Activity activity){
		Intent intent = new Intent(activity,QRCodeActivity.class);
		// The key is the runtime simple name, so it matches the reader's key only when the bean's
		// class is exactly OrderListBean.
		intent.putExtra(orderBean.getClass().getSimpleName(),orderBean);
		activity.startActivity(intent);
	}


	@Override
	public void findViewById() {
		settTitle("二维码");
		mOrderBean = (OrderListBean) getIntent().getSerializableExtra(OrderListBean.class.getSimpleName());
		iniTextView(R.id.tv_name,mOrderBean.getOfficeName());
		iniTextView(cn.calsanor.R.id.tv_time,mOrderBean.getAppointmentDate());
		iniTextView(R.id.tv_type,mOrderBean.getAppointmentType());
		iniTextView(R.id.tv_No,"预约编号:"+mOrderBean.getAppointmentId());
		imageView = (ImageView) getView(R.id.iv_qr);
		// 180 dp is converted to pixels and used for both sides, so the bitmap is square.
		int qrCodeWidth = AppUtils.dip2px(this,180);
		Bitmap bitmap = ScanUtils.createImage("ptyy:"+mOrderBean.getAppointmentId(),qrCodeWidth,qrCodeWidth,null);
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		v.getId();
	}

}
