/*
 * On each broadcast, looks up photos of the current accident whose uploadsuccess column is 'false'
 * in the FinalDb database and re-uploads the first one through AsynUpPic. On success the row's
 * flag becomes 'true', so the next broadcast picks the next failed photo; a failure leaves the row
 * for a later attempt.
 */
package com.lanleza.driving_simple.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanleza.driving_simple.bean.PhotoInfos;
import com.lanleza.driving_simple.util.AsynUpPic;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.MakeBundle;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class UploadPicReceiver  extends BroadcastReceiver{
	/**
	 * db and info are fields so that the asynchronous upload callback can still reach them after
	 * onReceive has returned.
	 */
	private FinalDb db;
	private PhotoInfos info;
	@Override
    public void onReceive(Context context, Intent intent) {
		try{
			db = FinalDb.create(context);
			//当前事故编号
			String now_accidentno=ConfigManager.getString(context, "accidentno", "");
			//上传失败的照片
			List<PhotoInfos> infos = db.findAllByWhere(PhotoInfos.class, "accidentno='" + String.valueOf(now_accidentno).replace("'", "''") + "' and uploadsuccess='false'");
			if(infos.size()>0){
				info = infos.get(0);
				if(info!=null){
					new AsynUpPic(context).uploadPic(new AsynUpPic.UpPicInterface() {	
						@Override
						public void onSuccess(String json_str) {							
							File file = new File(Constants.PHOTOPATH+info.getImagename());
							info.uploadsuccess="true";
							// The row to update is matched by image name, with its quotes doubled
							// the same way as in the query.
							db.update(info,"imagename='"+String.valueOf(info.getImagename()).replace("'", "''")+"'");
							System.out.println("repass---success---db.update:"+info);
						}
						@Override
						public void onFailure() {
							
						}
					},MakeBundle.makeBundle(info,0));
				}
			}else{
				System.out.println("目前没有上传失败的照片");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
    }   
}
