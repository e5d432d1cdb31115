/*
 * Polls FinalDb every 12 seconds for PhotoInfos records that have the current carType and
 * uploadsuccess 'false', and uploads each .jpg record through UploadImageAndVideo.upImg. The
 * TimerTask runs on the Timer's background thread and only sends message 1. The handler, bound to
 * the looper of the thread that constructed the service, runs the query and the uploads.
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

public class UploadPicService2 extends Service {
	public FinalDb db;
	List<PhotoInfos> photoInfos;
	private String carType;
	private UploadImageAndVideo uploadImageAndVideo;
	private int TIME=12000;
	Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				// Before any start request carType is null, and String.valueOf turns it into
				// "null", so the query then matches carType='null'; quotes are doubled as for any
				// SQL literal.
				photoInfos = db.findAllByWhere(PhotoInfos.class, "carType='"+String.valueOf(carType).replace("'", "''")+"' and uploadsuccess='false'");
				System.out.println("上传图片的大小=="+photoInfos.size());
				if(photoInfos.size()>0){
					for (PhotoInfos itme : photoInfos) {
						// Only names ending in ".jpg" are uploaded here; all other records are
						// skipped.
						if(itme.getImagename().endsWith(".jpg")){
							LogUtils.d("视频路径==="+itme.getImagename());
							uploadImageAndVideo.upImg(itme);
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
		System.out.println("UploadPic_Service---onCreate");
		db=FinalDb.create(getApplicationContext());
		// The first tick comes after 12000 ms and then every 12000 ms, so uploadImageAndVideo,
		// assigned just below, is set before the first tick.
		timer.schedule(task, TIME, TIME);
		super.onCreate();
		uploadImageAndVideo=new UploadImageAndVideo(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent!=null) {
			carType = intent.getStringExtra("carType");	
			LogUtils.d("图片车类型==="+carType);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	


	@Override
	public void onDestroy() {
		System.out.println("UploadPic_Service---onDestroy");
		// The timer is cancelled before pending messages are removed, so no new message is queued
		// and no query runs once db is cleared.
		timer.cancel();
		handler.removeMessages(1);
		db=null;
		super.onDestroy();
	}



	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
