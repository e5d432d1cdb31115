/*
 * Downloads the quick-handling record image whose URL arrives in the "resbookimgurl" extra and
 * shows it in a DragImage. initView finds the views and immediately calls downPic, so the download
 * starts as soon as the screen is built. The progress bar is shown on start and hidden on success
 * or failure. The file is saved under a time-stamped name, and on success that same name is
 * decoded from Constants.MYINFOPATH. A failure offers a dialog whose positive button calls downPic
 * again, starting a new download under a new file name.
 */
package com.lanleza.driving_simple.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.customeview.DragImage;
import com.lanleza.driving_simple.customeview.MyDialog;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.Constants;

import java.util.Calendar;
import java.util.Locale;

/**
 * 事故快处信息展示
 */
public class AccidentFastInfoActivity extends BaseActivity implements OnClickListener {

	private ImageView iv_return;

	private DragImage iv_fast_info;
	private ProgressBar pb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accident_fast_info);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_return:
			
			finish();
			break;
		default:
			break;
		}
		finish();
	}

	@Override
	public void initView() {
		iv_return = (ImageView) this.findViewById(R.id.iv_return);
		pb=(ProgressBar) this.findViewById(R.id.pb);
		iv_return.setOnClickListener(this);
		iv_fast_info=(DragImage) this.findViewById(R.id.iv_fast_info);
		downPic();
	}

	@Override
	public void initData() {

	}

    public void downPic(){
	String address=getIntent().getStringExtra("resbookimgurl");
	
	DateFormat df= new DateFormat();
	// The name is captured as final so the success callback decodes the exact file this download
	// was given.
	final String filename=df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))+".jpg";
	System.out.println("address="+address);
	System.out.println("filename="+filename);
	AsyncHttpUtil asy=new AsyncHttpUtil(mActivity);
	asy.downFile_post(address, filename, new AsyncHttpUtil.AsynyDownloadInterface() {
		
		@Override
		public void onSuccess(Bundle bundle) {
			System.out.println("照片加载成功");
			if(pb!=null){
				pb.setVisibility(View.GONE);
			}
			if(iv_fast_info!=null){
				 // The bitmap is read back from Constants.MYINFOPATH plus the name passed to
				 // downFile_post, so both must point at the same file.
				 Bitmap bitmap=BitmapFactory.decodeFile(Constants.MYINFOPATH+filename);
				 iv_fast_info.setImageBitmap(bitmap);
			 }
			
		}
		
		@Override
		public void onStart() {
			if(pb!=null){
				pb.setVisibility(View.VISIBLE);
			}
			System.out.println("开始加载照片");
		}
		
		@Override
		public void onProgress(int totalSize, int bytesWritten) {
		}
		
		@Override
		public void onFailure() {
			if(pb!=null){
				pb.setVisibility(View.GONE);
			}
			// Once the activity is finishing, the retry dialog is skipped and only the progress
			// bar is hidden.
			if(AccidentFastInfoActivity.this.isFinishing()){
				return;
			}
			//提醒用户重新下载图片
			new MyDialog().creatDialog("图片下载失败是否重新尝试","是","否",mActivity, new MyDialog.DialogImp() {
				
				@Override
				public void setPosotive() {
					downPic();
				}
				
				@Override
				public void setNegative() {
					
				}
				
				@Override
				public void onCancel() {
					
				}
			}).show();

		}
	},2);
	
}
}
