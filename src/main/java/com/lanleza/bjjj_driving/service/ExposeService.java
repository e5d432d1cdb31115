/*
 * Collects a violation report (form fields, photos, one video and their JSON metadata) into one
 * shared multipart RequestParams and posts it with xUtils HttpUtils. photo(), video() and detial()
 * each append body parts to the params field, and upLoad() sends whatever has been appended so
 * far, so the builders must run before upLoad(). onStartCommand only reads the cached ExposeInfo
 * stored under "expose" and posts a runnable to the main-thread handler, and that runnable only
 * logs. Capture times fall back to getCurrentDate() when no stored time exists.
 */
package com.lanleza.bjjj_driving.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lanleza.driving_simple.camera.CameraAty;
import com.lanleza.driving_simple.bean.ExposeInfo;
import com.lanleza.driving_simple.util.ACache;
import com.lanleza.driving_simple.util.Base64Utils;
import com.lanleza.driving_simple.util.CipherUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExposeService extends Service {
	private int realnameflag;
	private String breachdate;
	private String carColor;
	private String carNum;
	//表单
	private String tel;
	private String name;
	private String idCard;
	private String carAdd;
	private String singto64;
	//违法取证
	private String exposeType;
	private String lon;
	private String lat;
	private String breaddress;//违法地点描述
	//图片
	private List<File> files_image;
	private String thumbFolder_image;
	//视频
	private String videoSize;
	private String videoTime;
	private String thumbFolder_video;
	private String thumbFolder_thumbnail;//视频封面
	private List<File> files_video;
	//项目uuid 和用户id
	private String uuid;
	private String userId;
	//判断相关请求是否成功的布尔值
	private boolean isSuccess=false;
	//执行网络请求
	private HttpUtils httpUtils=new HttpUtils();;
	/**
	 * Shared by every builder; each addBodyParameter call appends, so running a builder twice adds
	 * duplicate parts under the same names.
	 */
	private RequestParams params=new RequestParams();
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//先通过get得到缓存中的表单
		ACache aCache=ACache.get(this);
		// Yields null when nothing is cached under "expose", and println then prints "null".
		ExposeInfo ei=(ExposeInfo) aCache.getAsObject("expose");
		System.out.println(ei);

		// The handler was created while the service was constructed, so it is bound to that
		// thread's looper and the runnable runs there after onStartCommand returns.
		handler.post(runnable);
		return super.onStartCommand(intent, flags, startId);
	}

	private void request(){

	}
	private Handler handler=new Handler();

	private Runnable runnable=new Runnable() {
		@Override
		public void run() {
			System.out.println("ExposeService:进来service了");
		}
	};
	private void upLoad(){
		String url="http://203.0.113.8:8000/industryguild_mobile_standard_self2.1.2/mobile/standard";
		// Posts to the base URL plus "/breachdetailall" with the parts accumulated in params at
		// the moment of the call.
		httpUtils.send(HttpRequest.HttpMethod.POST, url+"/breachdetailall", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				System.out.println(exception+".>>>>>>>>>>>>>>>ExposeService。<<<<<<<<<<<<<<<<<<<。.."+msg);
				//重新执行
				handler.post(runnable);
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println(arg0.result);
				//标记成功
				isSuccess=true;
			}
		});
	}
	private void photo() throws JSONException,UnsupportedEncodingException{
		//首先获取到了该sp存储给每一张照片的时间
		int size=0;
		// A null or empty list leaves size at 0, so no photo parts are added.
		if(files_image!=null&&files_image.size()>0)
			size=files_image.size();
		if(size>0){
			for(int i=0;i<files_image.size();i++){

				String file_name=files_image.get(i).getName();
				// Each photo has its own preferences file named after its file name, and the key
				// is "photo_00"+i; for the second photo (i=1) that is "photo_001". If the key is
				// missing, the current time is used.
				SharedPreferences sharedPreferences=getSharedPreferences(file_name, Context.MODE_PRIVATE);
				String photo_time=sharedPreferences.getString("photo_00"+i, getCurrentDate());
				// The uploaded file is chosen by index (photo_0.jpg, photo_1.jpg, ...) under
				// thumbFolder_image, while "photoname" carries the list entry's own name.
				File file_image=new File(thumbFolder_image+"/photo_"+i+".jpg");
				JSONObject photoJson=new JSONObject();
				// bid is the MD5 of userId+"_"+uuid; in this JSON both "userid" and the sn
				// signature use uuid.
				photoJson.put("bid", CipherUtil.encodeByMD5(userId+"_"+uuid));
				photoJson.put("userid", uuid);
				photoJson.put("photoname",file_name);
				//拍摄时间
				photoJson.put("shotdate", photo_time);
				photoJson.put("lon", lon);
				photoJson.put("lat",lat);
				photoJson.put("appkey", "YOUR_APP_KEY");
				photoJson.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY"+"YOUR_APP_SECRET"+uuid));
				//构造参数
				params.addBodyParameter("photo_"+i+".jpg", file_image);
				params.addBodyParameter("photo_"+i+".jpg", URLEncoder.encode(photoJson.toString(),"UTF-8"));
			}
		}
	}
	private void video() throws JSONException,UnsupportedEncodingException{
		int size_video=0;
		if(files_video!=null&&files_video.size()>0)
		size_video=files_video.size();
		//视频需要两个文件，一个是视频的文件，一个是视频缩略图的文件
		if(size_video>0){
			// Only one video is sent, with the fixed names video_shipin.mp4 and video_shipin.jpg,
			// however many entries files_video holds.
			System.out.println("files_video.size()....:"+files_video.size());
			SharedPreferences sharedPreferences=getSharedPreferences("video_shipin", Context.MODE_PRIVATE);
			String video_time=sharedPreferences.getString("video_shipin", getCurrentDate());
			//根据视频封面的路径获得封面的base64信息
			Bitmap bt = BitmapFactory.decodeFile(thumbFolder_thumbnail+"/video_shipin.jpg");
			String snapshotBase64= bitmapToBase64(bt);
			File file_video=new File(thumbFolder_video+"/video_shipin.mp4");
			JSONObject videoJson =new JSONObject();
			videoJson.put("bid", CipherUtil.encodeByMD5(userId+"_"+uuid));
			videoJson.put("userid", userId);
			//视频封面的base64
			videoJson.put("snapshot", snapshotBase64);
			videoJson.put("snapshotname", "video_shipin.jpg");
			//视频大小
			videoJson.put("size", videoSize);
			//视频的播放时长
			videoJson.put("duration", CameraAty.video_duration + "");
			videoJson.put("videoname", "video_shipin.mp4");
			//录制时间
			videoJson.put("screendate", breachdate);
			videoJson.put("lon", lon);
			videoJson.put("lat",lat);
			videoJson.put("appkey", "YOUR_APP_KEY");
			// Unlike photo(), the video signature is built from userId.
			videoJson.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY"+"YOUR_APP_SECRET"+userId));
			params.addBodyParameter("video_shipin.mp4",file_video);
			params.addBodyParameter("video_shipin.mp4", URLEncoder.encode(videoJson.toString(),"UTF-8"));
		}
	}
	/**
	 * The tel, name and idCard parameters shadow the fields of the same names, so this method uses
	 * the passed values and not the fields.
	 */
	private void detial(String tel,String name,String idCard,String breachsign) throws JSONException,UnsupportedEncodingException{
		JSONObject jsonObject=new JSONObject();
		//userid加密字段
		jsonObject.put("bid", CipherUtil.encodeByMD5(userId+"_"+uuid));
		jsonObject.put("userid", userId);//用户id
		jsonObject.put("breachperson", name);
		jsonObject.put("idcard", idCard);
		jsonObject.put("phoneno", tel);
		jsonObject.put("breachdate", breachdate);//时间
		// Fixed codes are sent: an empty address code, plate colour "0" and behaviour type "1".
		jsonObject.put("breaddresscode", "");//违法地点代码
		jsonObject.put("breaddress", breaddress);//违法地点描述
		jsonObject.put("brecarno", carNum);
		jsonObject.put("brecolorcode", "0");//车牌颜色代码
		jsonObject.put("breachtype", "1");//行为分类
		jsonObject.put("breachsign",breachsign );//举报标志
		jsonObject.put("realnameflag", realnameflag+"");//实名认证标志
		//签名
		jsonObject.put("appkey", "YOUR_APP_KEY");
		jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY"+"YOUR_APP_SECRET"+userId));
		//表单的构建
		params.addBodyParameter("detail", URLEncoder.encode(jsonObject.toString(),"UTF-8"));
	}
	/**
	 * Returns null for a null bitmap or after an IOException; otherwise it compresses to JPEG at
	 * quality 100 and Base64-encodes the bytes.
	 */
	public String bitmapToBase64(Bitmap bitmap)
	{   
		String result = null;   
		ByteArrayOutputStream baos = null;   
		try{   
			if(bitmap != null){   
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();   
				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
				// bytes and the second close in finally does no harm.
				baos.close();   

				byte[] bitmapBytes=baos.toByteArray();   
				result=Base64Utils.encodeToString(bitmapBytes, true);    
			}   
		}catch(IOException e){   
			e.printStackTrace();
		}   finally{   
			try{
				if(baos != null){   
					baos.flush();
					baos.close();
				}   
			}catch(IOException e){   
				e.printStackTrace();
			}
		}   
		return result;   
	}
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDate(){
		// A new formatter is made on each call, so no formatter instance is shared between
		// threads; it uses the default locale and time zone and gives a 19-character string.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
		return formatter.format(curDate);
	}
}
