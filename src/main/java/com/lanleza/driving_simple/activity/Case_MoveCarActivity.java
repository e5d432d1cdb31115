/*
 * Runs one step of an accident-case flow. initData reads the launching Intent's "type" extra into
 * a field and plays a voice clip. The click handler, the Back-key handler and the dialog builder
 * all branch on that field. For "single", the confirm button fetches the user's bound cars and
 * opens the car-number list when the server returns a non-empty "list", otherwise the
 * single-person info screen. For "double", it returns to CaseHandleActivity and closes this
 * screen.
 */
package com.lanleza.driving_simple.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

public class Case_MoveCarActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView  iv_return;
	private Button btn_movecar_ok;
	/**
	 * Only "single" and "double" lead anywhere; with any other value, or null, the confirm button
	 * does nothing.
	 */
	private String type;
	
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle arg0) {
		// Window features have to be requested before content is added, so this call must stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_movecar);
		super.onCreate(arg0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_movecar_ok:
			if(!TextUtils.isEmpty(type)){
				if(type.equals("single")){
					getCarList();
				}else if(type.equals("double")){
					Intent intent=new Intent(mActivity,CaseHandleActivity.class);
					// CLEAR_TOP removes the activities above an existing CaseHandleActivity in the
					// task instead of stacking another copy, and finish() drops this screen as
					// well.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
				
			}
			break;

		
		}
		
	}
	
	/**
	 * Sends a signed GET to getusercarlist with appkey, sn and userid, then picks the next screen
	 * from the response inside the callback.
	 */
	private void getCarList() {
		
		String userid = ConfigManager.getString(mActivity, "userid", "");
		String URL=Constants.URL + "getusercarlist";
		StringBuilder url=new StringBuilder(URL);
		String url_str=null;
		String AKEY="YOUR_APP_KEY";
		// sn is the MD5 of the app key, the secret and the user id joined in that order, so the
		// server can recompute it from the same three values.
		String sn = CipherUtil.encodeByMD5(AKEY+ "YOUR_APP_SECRET"+userid);
		url.append("?appkey=");
		url.append(AKEY);
		url.append("&sn=");
		url.append(sn);
		url.append("&userid=");
		url.append(userid);
		url_str=url.toString();
		
		AsyncHttpUtil httputil = new AsyncHttpUtil(mActivity);
		httputil.get_RequestHttp(url_str, new AsyncHttpUtil.AsynyHttpInterface() {
			
			@Override
			public void onSuccess(Bundle bundle) {
				int resultcode = bundle.getInt("resultcode");
				String resdes = bundle.getString("resdes");
				String json_str = bundle.getString("json_str");
				System.out.println("获取绑定车辆信息"+json_str.toString());
				// A resultcode other than 1 is handled like an empty list, which sends a "single"
				// case to the person-info screen.
				if (resultcode == 1) {
					JSONArray array = null;
					try {
						JSONObject jsonObject = new JSONObject(json_str);
						// optJSONArray returns null when "list" is missing or is not an array, so
						// the length check below covers both cases; the raw string form is what
						// gets passed on.
						array = jsonObject.optJSONArray("list");
						String list_jsonstr = jsonObject.optString("list");
						if (array != null && array.length() > 0) {
							Intent intent = new Intent(mActivity, Case_CarnoListActivity.class);
							intent.putExtra("type", type);
							intent.putExtra("list_jsonstr", list_jsonstr);
							startActivity(intent);
						}else{
							if(type.equals("single")){
								Intent intent = new Intent(mActivity, Case_Self_SinglePersonInfoActivity.class);
								intent.putExtra("type", type);
								startActivity(intent);
							}
						}
					}  catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					if(type.equals("single")){
						Intent intent = new Intent(mActivity, Case_Self_SinglePersonInfoActivity.class);
						intent.putExtra("type", type);
						startActivity(intent);
					}
				}
				// If parsing throws, the exception is only printed, and execution still reaches
				// this line, so the progress dialog is dismissed either way.
				prodialogdis(progressDialog);
			}
			
			@Override
			public void onStart() {
				// The dialog is stored in the field so that onSuccess and onFailure dismiss this
				// same instance.
				progressDialog = showProgress("正在获取车辆，请稍后！");
				
			}
			
			@Override
			public void onFailure() {
				Toast.makeText(mActivity, "网络不给力，请稍后重试", Toast.LENGTH_LONG).show();
				prodialogdis(progressDialog);
			}
		});
				
	}

	/**
	 * Builds a dialog whose message and positive label depend on type. The positive button goes to
	 * CaseHandleActivity and the negative one to FirstPagerAcitivty; both clear the activities
	 * above the target and finish this screen.
	 */
	private void showGoHomeDialog() {
		String btn_text="";
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("温馨提示");
		if(type.equals("single")){
			builer.setMessage("您拍照取证环节已经结束，点击保险报案可以进入保险报案环节，点击返回首页将会进入首页以后处理");
			btn_text="保险报案";
		}else if(type.equals("double")){
			builer.setMessage("您拍照取证环节已经结束，点击责任认定可以进入责任认定环节，点击返回首页将会进入首页以后处理");
			btn_text="责任认定";
		}
		
		builer.setPositiveButton(btn_text,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent=new Intent(mActivity,CaseHandleActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}});
		

		builer.setNegativeButton("返回首页", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent=new Intent(mActivity,FirstPagerAcitivty.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				
			}
		});
	
	// Not cancelable, so Back or an outside tap cannot close it; the user has to choose one of the
	// two buttons.
	builer.setCancelable(false);
	AlertDialog dialog = builer.create();
	dialog.show();
	
	}

	@Override
	public void initView() {
		iv_return = (ImageView)findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		btn_movecar_ok=(Button)findViewById(R.id.btn_movecar_ok);
		btn_movecar_ok.setOnClickListener(this);
	}

	@Override
	public void initData() {
		Intent intent=getIntent();
		if(intent!=null){
		   type=intent.getStringExtra("type");
		   // For "double", the return arrow is hidden and onKeyDown swallows Back, which leaves
		   // the confirm button as the only way forward.
		   if(type!=null && type.equals("double")){
			   iv_return.setVisibility(View.GONE);
		   }
		}
		
		startPlaying();
	}
	
	 private MediaPlayer myMediaPlayer = null;
	    private void startPlaying(){
	    	// MediaPlayer.create returns an already-prepared player, so start can follow directly;
	    	// the completion listener frees it once the clip ends.
	    	myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g5);
	    	myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					
				}
			});
	    	myMediaPlayer.start();
	    }
	    @Override
	    public void onPause() {
	        super.onPause();
	        // Nulling the field after release keeps a later pause from touching the same player
	        // again.
	        if (myMediaPlayer != null) {
	        	myMediaPlayer .release();
	        	myMediaPlayer  = null;
	        }
	    }
	    
	    
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	if(keyCode==KeyEvent.KEYCODE_BACK){
	    		if("double".equals(type)){
	    			return true;
	    		}
	    	}
	    	return super.onKeyDown(keyCode, event);
	    }

}
