/*
 * Polls FinalDb every 10 seconds for PhotoInfos records that have the current carType and
 * uploadsuccess 'false', and uploads each .mp4 record through UploadImageAndVideo.upVideo. The
 * TimerTask on the Timer thread only posts message 1, and the handler, bound to the looper of the
 * constructing thread, runs the query. carType is replaced by each start intent that has a
 * non-null Intent.
 */
package com.lanleza.bjjj_driving.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lidroid.xutils.util.LogUtils;
import com.lanleza.driving_simple.bean.PhotoInfos;
import com.lanleza.driving_simple.util.UploadImageAndVideo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;

public class UploadVideoService extends Service {
	public FinalDb db;
	List<PhotoInfos> photoInfos;
	private String carType;
	private UploadImageAndVideo uploadImageAndVideo;
	private int TIME=10000;
	Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				// With carType still null, String.valueOf gives "null", so only records whose
				// carType is the text 'null' match.
				photoInfos = db.findAllByWhere(PhotoInfos.class, "carType='"+String.valueOf(carType).replace("'", "''")+"' and uploadsuccess='false'");
				System.out.println("上传视频的大小=="+photoInfos.size());
				if(photoInfos.size()>0){
					for (PhotoInfos itme : photoInfos) {
						// Only names ending in ".mp4" are uploaded here; .jpg records are left for
						// the picture poller.
						if(itme.getImagename().endsWith(".mp4")){
							LogUtils.d("没上传视频路径 ==="+itme.getImagename());
							uploadImageAndVideo.upVideo(itme);
						}
					}
				}
			}
			super.handleMessage(msg);
		};
	};
	Timer timer =new Timer();
	TimerTask task=new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what=1;
			handler.sendMessage(message);
		}
	};

	@Override
	public void onCreate() {
		// The first tick is 10000 ms away, so db and uploadImageAndVideo, set below, are ready
		// before the handler first uses them.
		timer.schedule(task, TIME, TIME);
		if (db==null) {
			db=FinalDb.create(getApplicationContext());
		}
		uploadImageAndVideo=new UploadImageAndVideo(getApplicationContext());
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent!=null) {
			carType = intent.getStringExtra("carType");	
			LogUtils.d("视频车类型==="+carType);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// The timer is cancelled first, then any queued poll message is dropped, so no query runs
		// after destruction.
		timer.cancel();
		handler.removeMessages(1);
		super.onDestroy();
	}

}
