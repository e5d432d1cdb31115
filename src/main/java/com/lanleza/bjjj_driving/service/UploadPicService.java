/*
 * Uploads one photo record per start request and writes the result back into its FinalDb row.
 * onCreate switches the AlermUtil reminder on and onDestroy switches it off. Each start reads a
 * PhotoInfos "photoinfo" extra and a "bupai" flag and hands the record to AsynUpPic. The callbacks
 * then set uploadsuccess to "true" or "false" and update the row whose imagename matches.
 */
package com.lanleza.bjjj_driving.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.lanleza.driving_simple.bean.PhotoInfos;
import com.lanleza.driving_simple.util.AlermUtil;
import com.lanleza.driving_simple.util.AsynUpPic;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.MakeBundle;

import java.io.File;

import net.tsz.afinal.FinalDb;

public class UploadPicService extends Service {

	private PhotoInfos info;
	public FinalDb db;
	private boolean isBupai;
	@Override
	public IBinder onBind(Intent intent) {
		System.out.println();
		return null;
	}

	@Override
	public void onCreate() {
		System.out.println("UploadPic_Service---onCreate");
		AlermUtil.setReminder(true, this);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("UploadPic_Service---onStartCommand");
		// The database handle is created on the first start and reused after that.
		if (db==null) {
			db=FinalDb.create(getApplicationContext());
		}
		if(intent!=null){
			try {
				// A missing extras bundle throws here and is caught below; a missing "photoinfo"
				// gives null, and nothing is uploaded.
				final PhotoInfos info = (PhotoInfos) intent.getExtras().getSerializable("photoinfo");
				final boolean isBupai = intent.getBooleanExtra("bupai", false);
				// The callbacks use the final locals, so each upload updates its own record even
				// if a later start replaces these fields.
				this.info = info;
				this.isBupai = isBupai;
				System.out.println("info="+info);
				if(info!=null){
					new AsynUpPic(this).uploadPic(new AsynUpPic.UpPicInterface() {
						@Override
						public void onSuccess(String json_str) {
							File file = new File(Constants.PHOTOPATH+info.getImagename());
							if(isBupai){
								// The toast is shown only for a retaken photo (bupai true).
								Toast.makeText(getApplicationContext(), "提交补拍照片成功", Toast.LENGTH_LONG).show();
							}
							info.uploadsuccess="true";
							// Single quotes are doubled to keep the SQL literal intact; a name o'b
							// gives imagename='o''b'.
							db.update(info, "imagename='"+String.valueOf(info.getImagename()).replace("'", "''")+"'");
							System.out.println("success---db.update:"+info);
						}
						@Override
						public void onFailure() {
							// Stored as "false", the value the polling services look for when
							// picking records to upload again.
							info.uploadsuccess="false";
							db.update(info, "imagename='"+String.valueOf(info.getImagename()).replace("'", "''")+"'");
							System.out.println("failure---db.update:"+info);
						}
					}, MakeBundle.makeBundle(info,0));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		System.out.println("UploadPic_Service---onDestroy");
		db=null;
		AlermUtil.setReminder(false, this);
		super.onDestroy();
	}

}
