/*
 * Builds a signed request body for a case state change and posts it to the "taskstate" endpoint,
 * then passes the outcome to the caller's callback. repare reads the stored user id and current
 * accident number, adds type and accidenttype as strings, adds the appkey and an MD5 sign, and
 * URL-encodes the JSON text into the entity. post_ChangeState sends that entity through
 * AsyncHttpUtil; resultcode 1 goes to onSuccess, and any other code or a transport failure goes to
 * onFailure with a toast.
 */
package com.lanleza.driving_simple.util;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.lanleza.driving_simple.activity.MyApplication;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class AsynStateChange {
	private Context context;
	public MyApplication application = MyApplication.application; 

	public AsynStateChange(Context context) {
		this.context = context;
	}

	/**
	 * 添加post请求参数
	 * 
	 * @param type
	 * @param accidenttype
	 * @return StringEntity
	 */
	public StringEntity repare(int type, int accidenttype) {
		// 请求参数对象
		JSONObject jsonObject = new JSONObject();
		StringEntity stringEntity = null;

		try {
			// 封装请求参数
			jsonObject.put("userid", ConfigManager.getString(context,Constants.BASE_USERID, ""));
			jsonObject.put("accidentno", ConfigManager.getString(context,Constants.NOW_ACCIDENTNO, ""));
			jsonObject.put("accidenttype", accidenttype+"");
			jsonObject.put("type", type+"");
			
			jsonObject.put("appkey", Constants.appkey);
			// The sign is MD5 of the secret followed by the user id, e.g. user id "42" hashes sn +
			// "42"; with no stored id the secret alone is hashed.
			String sign_str = Constants.sn 
					+ ConfigManager.getString(context,Constants.BASE_USERID, "");
			// 对各个节点进行加密后的值
			String md5_str = CipherUtil.encodeByMD5(sign_str);
			jsonObject.put("sn", md5_str);
			System.out.println("提交案件状态变更信息："+jsonObject.toString());
			// The whole JSON string is percent-encoded before being wrapped, so {"type":"1"} is
			// sent as %7B%22type%22%3A%221%22%7D rather than as raw JSON.
			stringEntity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If building fails, the exception is only printed and null is returned, and
		// post_ChangeState passes that null on as the entity.
		return stringEntity;
	}
	
	/**
	 * 案件状态变更
	 * 
	 * @param type
	 * @param accidenttype
	 * @param changeInterface
	 */
	public void post_ChangeState(int type,int accidenttype,final StateChangeInterface changeInterface) {

		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(context);
		
		StringEntity stringEntity = repare(type,accidenttype);

		asyncHttpUtil.post_RequestHttp_Special(Constants.URL+"taskstate",
				stringEntity, new AsyncHttpUtil.AsynyDownloadInterface() {
					
					@Override
					public void onSuccess(Bundle b) {
						int resultcode = b.getInt("resultcode");
						String resdes = b.getString("resdes");
						String json_str = b.getString("json_str");
						System.out.println("提交案件状态变更信息返回串"+json_str);
						// Only code 1 counts as success; Bundle.getInt yields 0 for a missing key,
						// which therefore lands in the failure branch.
						if (resultcode == 1) {
							System.out.println("提交案件状态变更成功");
							changeInterface.onSuccess(b);
						} else {
							System.out.println("提交案件状态变更失败--onSuccess()");
							changeInterface.onFailure();
							// The server's own resdes text is shown after the caller has already
							// been told of the failure.
							Toast.makeText(context, resdes, Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onStart() {
						
					}

					@Override
					public void onFailure() {
						// A transport failure notifies the caller first, then shows the generic
						// network message instead of a server text.
						changeInterface.onFailure();
						Toast.makeText(context, Constants.INTERNETERROR, Toast.LENGTH_LONG).show();
						System.out.println("提交案件状态变更信息失败--onFailure()");						
					}

					@Override
					public void onProgress(int totalSize, int bytesWritten) {
						
					}
				});
	}

	/**
	 * Each branch handled above calls exactly one of these two methods.
	 */
	public interface StateChangeInterface {
		public void onSuccess(Bundle b);

		public void onFailure();
	}

	
	
}
