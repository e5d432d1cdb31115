/*
 * Shows up to three recorded clips as thumbnail buttons and sends each new recording to the
 * server. The add button launches ShortActivity for a result. onActivityResult then stores the
 * returned path under the current slot's preference key, draws its thumbnail, builds a JSON
 * description with a Base64 JPEG of that thumbnail, and posts the file plus the JSON through
 * upload. The static nextSlot counter picks which of the three buttons and keys receives the clip,
 * wrapping from 3 back to 1. Tapping a thumbnail opens PlayVideoActivity with the slot's key name.
 */
package com.lanleza.driving_simple.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.FileSizeUtil;
import com.lanleza.driving_simple.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class RecordVideoListActivity extends BaseActivity implements View.OnClickListener{
    private ImageView record_iv_return;
    private Button recored_list_button;
    private ImageButton record_video01, record_video02, record_video03;
	String videopic;
	private String  videosize;
	/**
	 * Static, so the slot position carries over to later instances of this activity in the same
	 * process; it holds 1 to 3 while a result is handled and 4 after the third slot fills, until
	 * the next result resets it.
	 */
	private static int nextSlot=1;
	private HttpUtils httpUtils;
	private File file;
	private String first, secend, third;
	private TextView record_list_finish;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置没有标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordvideolist_activity);
		// xUtils client with a 10000 ms connection timeout, reused by every upload call.
		httpUtils = new HttpUtils(10000);
	    //添加新的视频
        recored_list_button = (Button) findViewById(R.id.recored_list_button);
    	//播放视频（控件）
        record_video01 = (ImageButton) findViewById(R.id.record_video01);
        record_video02 = (ImageButton) findViewById(R.id.record_video02);
        record_video03 = (ImageButton) findViewById(R.id.record_video03);
        //返回
        record_iv_return = (ImageView) findViewById(R.id.record_iv_return);
        record_list_finish = (TextView) findViewById(R.id.record_list_finish);
        //监听
        recored_list_button.setOnClickListener(this);
        record_video01.setOnClickListener(this);
        record_video02.setOnClickListener(this);
        record_video03.setOnClickListener(this);
        record_iv_return.setOnClickListener(this);
        record_list_finish.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
	}
	
	@Override
	protected void initView() {
	}

	/**
	 * Posts the video as a multipart file part plus a text part named param carrying the JSON
	 * string, to Constants.URL with videoproof appended. The file part's name is the path with
	 * every slash removed, so /sdcard/a.mp4 is sent under sdcarda.mp4. The callbacks only show a
	 * toast and log; nothing in this activity changes on success or failure.
	 */
	protected void upload(File file, String param) {
		RequestParams params = new RequestParams();
		params.addBodyParameter(file.getPath().replace("/", ""),file);
		params.addBodyParameter("param", param);
		//param为json类型的转换字符
		//videoproof提供视频上传功能
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL+"videoproof", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String error) {
				Toast.makeText(RecordVideoListActivity.this, "上传失败，检查一下服务器地址是否正确", Toast.LENGTH_SHORT).show();
				Log.i("MainActivity", exception.getExceptionCode() + "=====" + error);
			}
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Toast.makeText(RecordVideoListActivity.this, "上传成功，马上去服务器看看吧！",
						Toast.LENGTH_SHORT).show();
				Log.i("MainActivity", "====upload_error=====" + info.result);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// record_list_finish and record_iv_return both just finish, returning to whatever activity
		// started this one.
		switch(v.getId()){
		//返回第一个页面fragment
		case R.id.record_iv_return:
			finish();
			break;
		case R.id.recored_list_button:
			Intent intent = new Intent();
			intent.setClass(RecordVideoListActivity.this, ShortActivity.class);
            // Request code 200 is the only one onActivityResult handles; its result is read for
            // the path, screendate, videoduration and flowtype extras.
            this.startActivityForResult(intent, 200);
			break;
		case R.id.record_video01:
			Intent intent04 = new Intent();
			intent04.setClass(RecordVideoListActivity.this, PlayVideoActivity.class);
			// The extra matches the preference key under which onActivityResult stored this slot's
			// path in the videolist file.
			intent04.putExtra("str", "first");
	        this.startActivity(intent04);
			break;
		case R.id.record_video02:
			Intent intent05 = new Intent();
			intent05.setClass(RecordVideoListActivity.this, PlayVideoActivity.class);
			intent05.putExtra("str", "secend");
	        this.startActivity(intent05);
			break;
		case R.id.record_video03:
			Intent intent06 = new Intent();
			intent06.setClass(RecordVideoListActivity.this, PlayVideoActivity.class);
			intent06.putExtra("str", "third");
	        this.startActivity(intent06);
			break;
		case R.id.record_list_finish:
			finish();
			break;
		}
	}
	
    /**
	 * 当启动的Activity退出时回传数据使用
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
    @SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 200:
			if (resultCode == RESULT_OK) {
				//获得视频的路径
				String path =data.getStringExtra("path");
				//视频录制完毕的日期
				String screendate = data.getStringExtra("screendate");
				//获得视频录制的时长
				String videoduration = data.getStringExtra("videoduration");
				//获得视频录制的类型
				String flowtype = data.getStringExtra("flowtype");
				
				// Both values come from ConfigManager and fall back to an empty string, which is
				// then sent unchanged in the JSON.
				String accidentno = ConfigManager.getString(mActivity, "accidentno", "");
				String userid  = ConfigManager.getString(mActivity, "userid", "");					
				
				// The videolist preference file is private to the app, and this code writes only
				// the three keys first, secend and third into it.
				SharedPreferences sp = getSharedPreferences("videolist",MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Wraps the counter so that, after slots 1, 2 and 3 have been filled, the next
                // recording overwrites slot 1 again.
                if (nextSlot>3) {
                	nextSlot=1;
                }
               if (nextSlot==1) {
            	    editor.putString("first", path);
            	    first = sp.getString("first", "");
					Bitmap bitmap = Utils.createVideoThumbnail(path);
					record_video01.setImageBitmap(bitmap);
            	    record_video01.setVisibility(View.VISIBLE);
            	    // The thumbnail becomes a Base64 JPEG string sent in the JSON as videopic; if
            	    // createVideoThumbnail returns null, bitmapToBase64 returns null too, and
            	    // JSONObject.put with a null value leaves videopic out of the JSON.
            	    videopic = bitmapToBase64(bitmap);
            	    videosize = FileSizeUtil.getFileOrFilesSize(path, 2)+"";
            	    try {
            	    	JSONObject videolist = new JSONObject();
            	    	videolist.put("videosize", videosize);//通过文件路径获取;
            	    	videolist.put("videoduration", videoduration);
            	    	videolist.put("screendate", screendate);//返回值获取
            	    	videolist.put("flowtype", flowtype);//返回值获取(标记三个按键)
            	    	// Each slot sends its own fixed videoname, differing only in the digit
            	    	// after reco, regardless of the recorded file's real name.
            	    	videolist.put("videoname", "reco1rding.mp4");//前台就设置成三个
            	    	videolist.put("accidentno", accidentno);
            	    	videolist.put("userid", userid);
            	    	videolist.put("videopic", videopic);
            	    	String param = videolist.toString();
            	    	param = new String(param.getBytes("UTF-8"),"UTF-8");
					    file = new File(path);
					    if (file.exists()) {
						     upload(file, param);
					    }else{
					    	Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
					    	// This break leaves the switch. nextSlot is not advanced and the editor is
					    	// not committed, so the next recording reuses this slot.
					    	break;
					    }
            	    } catch (Exception e1) {
            	    	e1.printStackTrace();
            	    }
                    // Reached only when the file existed; an exception inside the try is caught
                    // and still falls through to here, so the slot is consumed even if no upload
                    // was sent.
                    nextSlot++;
				}else if (nextSlot==2) {
					editor.putString("secend", path);
            	    secend = sp.getString("secend", "");
            	    Bitmap bitmap = Utils.createVideoThumbnail(path);
					record_video02.setImageBitmap(bitmap);
					record_video02.setVisibility(View.VISIBLE);
					videopic = bitmapToBase64(bitmap);
            	    videosize = FileSizeUtil.getFileOrFilesSize(path, 2)+"";
  				    try {
						    JSONObject videolist = new JSONObject();
						    videolist.put("videosize", videosize);//通过文件路径获取;
		        	        videolist.put("videoduration", videoduration);
		        	        videolist.put("screendate", screendate);//返回值获取
		        	        videolist.put("flowtype", flowtype);//返回值获取(标记三个按键)
		        	        videolist.put("videoname", "reco2rding.mp4");//前台就设置成三个
		        	        videolist.put("accidentno", accidentno);
		        	        videolist.put("userid", userid);
		        	        videolist.put("videopic", videopic);
						    String param = videolist.toString();
						    param = new String(param.getBytes("UTF-8"),"UTF-8");
						    file = new File(path);
						    if (file.exists()) {
							     upload(file, param);
						    }else{
						    	Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
						    	break;
						    }
					    } catch (Exception e1) {
						    e1.printStackTrace();
					    }
                        nextSlot++;
				}else if (nextSlot==3) {
					editor.putString("third", path);
            	    third = sp.getString("third", "");
            	    Bitmap bitmap = Utils.createVideoThumbnail(path);
            	    videopic = bitmapToBase64(bitmap);
					record_video03.setImageBitmap(bitmap);
					record_video03.setVisibility(View.VISIBLE);
					//设置按钮不能再点击了，要不就是无操作
					recored_list_button.setVisibility(View.GONE);
					videosize = FileSizeUtil.getFileOrFilesSize(path, 2)+"";
  				    try {
						    JSONObject videolist = new JSONObject();
						    videolist.put("videosize", videosize);//通过文件路径获取;
		        	        videolist.put("videoduration", videoduration);
		        	        videolist.put("screendate", screendate);//返回值获取
		        	        videolist.put("flowtype", flowtype);//返回值获取(标记三个按键)
		        	        videolist.put("videoname", "reco3rding.mp4");//前台就设置成三个
		        	        videolist.put("accidentno", accidentno);
		        	        videolist.put("userid", userid);
		        	        videolist.put("videopic", videopic);
						    String param = videolist.toString();
						    param = new String(param.getBytes("UTF-8"),"UTF-8");
						    file = new File(path);
						    if (file.exists()) {
							     upload(file, param);
						    }else{
						    	Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
						    	break;
						    }
					    } catch (Exception e1) {
						    e1.printStackTrace();
					    }
                        nextSlot++;
				}
               // Commits whichever key the chosen branch put, so the path survives in the
               // videolist preferences for later reads.
               editor.commit();
			} else {
				// Any result other than RESULT_OK, including a cancelled ShortActivity, lands
				// here.
				Toast.makeText(this, "未知原因失败，请稍后重试！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
   	/**
	 * base64编码
	 * @param bitmap
	 * @return
	 */
  	 public String bitmapToBase64(Bitmap bitmap) {
  		// Compresses the bitmap as JPEG at quality 100 and Base64-encodes the bytes; a null bitmap
  		// or an IOException yields null.
  		String result = null;
  		ByteArrayOutputStream baos = null;
  		try {
  			if (bitmap != null) {
  				baos = new ByteArrayOutputStream();
  				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);      
  				baos.flush();
  				baos.close();
  				byte[] bitmapBytes = baos.toByteArray();
  				// Base64.DEFAULT wraps the output with line breaks, so the string embedded in the
  				// JSON contains newline characters.
  				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
  			}
  		} catch (IOException e) {
  			e.printStackTrace();
  		} finally {
  			try {
  				if (baos != null) {
  					baos.flush();
  					baos.close();
  				}
  			} catch (IOException e) {
  				e.printStackTrace();
  			}
  		}
  		return result;
  	 }
  	 
  	 /**
  	  * base64解码
  	  * @param base64Data
  	  * @return
  	  */
     public static Bitmap base64ToBitmap(String base64Data) {
         // Reverses bitmapToBase64; BitmapFactory returns null when the decoded bytes are not a
         // readable image, and Base64.decode throws IllegalArgumentException on malformed input.
         byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
         return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
     }
}
