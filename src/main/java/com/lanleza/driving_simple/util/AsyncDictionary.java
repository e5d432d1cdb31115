/*
 * Fetches the data dictionary with a GET to "getdictionary" and passes the raw JSON text to the
 * callback when resultcode is 1. Any other code or a failed request calls onFailure instead; only
 * the failed request also shows a network-error toast.
 */
package com.lanleza.driving_simple.util;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 获取数据字典
 */
public class AsyncDictionary {
	private Context context;

	public AsyncDictionary(Context context) {
		this.context = context;
	}
	
	
	
	
	
	
	/**
	 * 获取数据字典
	 */
	public void getDictionary(final GetDictionaryInterface getDictionaryInterface) {

		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(context);

		asyncHttpUtil.get_RequestHttp(Constants.URL + "getdictionary?",
				new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle b) {
						int resultcode = b.getInt("resultcode");
						String resdes = b.getString("resdes");
						String dictionary_json = b.getString("json_str");
						System.out.println("获取数据字典返回串="+dictionary_json.toString());
						if (resultcode == 1) {
							getDictionaryInterface.onSuccess(dictionary_json);
						} else {
							// A non-1 result code reports failure silently, unlike the transport
							// failure below.
							getDictionaryInterface.onFailure();
						}
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure() {
						Toast.makeText(context, Constants.INTERNETERROR, Toast.LENGTH_LONG).show();
						getDictionaryInterface.onFailure();
					}
				});
	}

	/**
	 * onSuccess receives the unparsed json_str value; parsing is left to the caller.
	 */
	public interface GetDictionaryInterface {
		public void onSuccess(String jsonstr);

		public void onFailure();
	}
	
	
}
