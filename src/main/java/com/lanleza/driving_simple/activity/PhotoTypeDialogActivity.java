/*
 * Shows the photo type text passed in the "phototype" extra in a title-less, dialog-style window,
 * and closes when confirm is pressed.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;

/** 点击照片上的类型名称时，弹出的对话框 **/
public class PhotoTypeDialogActivity extends BaseActivity {

	private TextView tv_type;
	private Button btn_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phototype_activity_layout);
		// An empty BitmapDrawable draws nothing, so the window behind the layout shows through.
		this.getWindow().setBackgroundDrawable(new BitmapDrawable());
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {

		Intent intent = getIntent();
		// The type is read as a String, so an integer extra under the same key would come back
		// null. TextView then shows empty text.
		String phototype = intent.getStringExtra("phototype");

		tv_type.setText(phototype);

	}

	@Override
	protected void initView() {

		tv_type = (TextView) findViewById(R.id.tv_type);

		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

	}

}
