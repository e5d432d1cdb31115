/*
 * Full-screen viewer for one picture, chosen by the url, def and delete extras that launch puts on
 * the intent. An empty url shows the def drawable, a url starting with http is loaded from the
 * network, and any other value is read as a local file path. When delete is set, a header button
 * broadcasts the url under CGS_DEL_PICTURE and closes the viewer.
 */
package com.lanleza.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.ui.BaseActivity;
import com.common.util.ImageUrlUtils;
import com.common.util.InsideAction;
import com.common.util.InsideUpdate;
import com.polites.android.GestureImageView;
import com.lanleza.bjjj_driving.R;

public class ShowBigActivity extends BaseActivity {

	private String mUrl;
	/**
	 * Drawable resource shown when there is no url; it reads as -1 when the extra is missing.
	 */
	private int def;
	private Handler handler;
	private Bitmap bitmap;
	private GestureImageView imageView;
	private boolean mDel;

	/**
	 * 
	 * @param activity
	 * @param url
	 * @param def 当url为空时候的默认图片
	 * @param delete  是否有delete功能按钮
	 */
	public static void launch(Activity activity, String url, int def, boolean delete) {
		Intent intent = new Intent(activity, ShowBigActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("def", def);
		intent.putExtra("delete", delete);
		activity.startActivity(intent);
	}

	@Override
	public void setContentView() {
		setColorStatus(null);
		setContentView(R.layout.activity_show_big_pic);
		mUrl = getIntent().getStringExtra("url");
		def = getIntent().getIntExtra("def", -1);
		mDel = getIntent().getBooleanExtra("delete",false);
		if (mDel){
			iniClickView(R.id.v_head_right_img).setVisibility(View.VISIBLE);
			ImageUrlUtils.setImageResource((ImageView) getView(R.id.iv_head_right),R.drawable.cgs_delete_pic);
		}
		// Whenever a message arrives, shows bitmap if it is set and otherwise falls back to the
		// def drawable.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), def));
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId()== R.id.v_head_right_img){
			// Listeners receive the same url that opened the viewer, so they can tell which
			// picture to remove.
			InsideUpdate.sendNotify(InsideAction.CGS_DEL_PICTURE,mUrl);
			ShowBigActivity.this.finish();
		}
	}

	@Override
	public void findViewById() {
		imageView = (GestureImageView) getView(R.id.iv_scale_photo);
		if (TextUtils.isEmpty(mUrl)) {
			imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), def));
		} else {
			if (mUrl.startsWith("http")) {
				ImageUrlUtils.setGlideImageUrl(mUrl, imageView);
			} else {
				ImageUrlUtils.displayFromSDCard(mUrl, imageView);

			}
		}

	}
}
