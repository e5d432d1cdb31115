/*
 * Uploads one photo record. Each Bundle entry is copied into a JSON object as a string; then the
 * image named by imagename is read from Constants.PHOTOPATH and added along with userid, appkey
 * and a signature. The JSON is URL-encoded into the request body. The caller's callback gets
 * json_str only when resultcode is 1; build errors, network errors and any other code all end in
 * onFailure.
 */
package com.lanleza.driving_simple.util;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 上传一张事故照片：照片记录（见 {@link MakeBundle}）与照片的 Base64 内容一起以 URL 编码的
 * JSON 提交到 photoproof。
 */
public class AsynUpPic {

    /** 上传结果 */
    public interface UpPicInterface {
        void onSuccess(String json_str);

        void onFailure();
    }

    private final Context context;

    public AsynUpPic(Context context) {
        this.context = context;
    }

    public void uploadPic(final UpPicInterface callback, Bundle bundle) {
        StringEntity entity;
        try {
            JSONObject json = new JSONObject();
            for (String key : bundle.keySet()) {
                // String.valueOf turns null values into the text "null" and numbers into their
                // decimal text.
                json.put(key, String.valueOf(bundle.get(key)));
            }
            String imagename = bundle.getString("imagename");
            // A null imagename makes the path end in "null"; any exception thrown while reading
            // the file ends in onFailure.
            json.put("image", MyUtil.getFileStr(context, new File(Constants.PHOTOPATH + imagename)));
            String userid = ConfigManager.getString(context, Constants.BASE_USERID, "");
            // Put after the Bundle loop, so it overrides any userid key the Bundle carried; the
            // same holds for image, appkey and sn.
            json.put("userid", userid);
            json.put("appkey", Constants.appkey);
            // The signature is the MD5 of appkey, sn and userid, concatenated in that order.
            json.put("sn", CipherUtil.encodeByMD5(Constants.appkey + Constants.sn + userid));
            entity = new StringEntity(URLEncoder.encode(json.toString(), "UTF-8"));
        } catch (Exception e) {
            // This failure is reported synchronously on the calling thread, before any request
            // starts.
            callback.onFailure();
            return;
        }
        new AsyncHttpUtil(context).post_RequestHttp(Constants.URL + "photoproof", entity,
                new AsyncHttpUtil.AsynyHttpInterface() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Bundle result) {
                        if (result.getInt("resultcode") == 1) {
                            callback.onSuccess(result.getString("json_str"));
                        } else {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onFailure() {
                        callback.onFailure();
                    }
                });
    }
}
