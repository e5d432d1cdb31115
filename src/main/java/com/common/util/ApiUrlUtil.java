/*
 * Sends POST requests through OkGo and turns each reply into NetBack callbacks. Form posts and
 * multipart uploads send an app-version header and parameters from HttpUtils.getJJZHParams, and
 * their replies go through handleBack, which checks the business code and decrypts an encrypted
 * data field. postCGSUrl sends a JSON body with the CGS token, and its reply goes through
 * handleBackCGS. Callers get onSuccess with a JSONObject or onError with a message or code, and
 * onFinish is forwarded after either. Both handlers are static synchronized, so they never run at
 * the same time.
 */
package com.common.util;

import android.app.Activity;
import android.text.TextUtils;

import com.common.listener.NetBack;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.params.BaseUrl;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.home.TokenErrorDialogActivity;
import com.lanleza.jinjingzheng.utils.AESUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ApiUrlUtil {
    public static String TAG = "ApiUrlUtil.";

    /**
     * 查询Params请求post方式
     * 该接口是得到json对象
     *
     * @param url     请求url
     * @param netBack 获取返回结果 JSONObject
     * @param params  请求参数
     */
    public static void postUrl(final String url, final NetBack netBack, final String... params) {
        final Map<String, String> paramMap = HttpUtils.getJJZHParams(params);
        PostRequest postRequest = OkGo.post(url).headers("ZCBL-Request-Accept", AppUtils.getVersion());
        postRequest.params(paramMap, true);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // handleBack receives the parameters as text but logs only the URL.
                ApiUrlUtil.handleBack("post", netBack, response, url, paramMap.toString());
            }

            @Override
            public void onError(Response<String> response) {
                LogAppUtil.ShowParams(TAG + "请求接口地址post:_", url + "\n" + paramMap.toString());
                // This code is used only when there is no response; otherwise the response body,
                // which may itself be null, becomes the error message.
                String errorCode = "FF001PURL";
                if (response != null) {
                    errorCode = response.body();
                }
                netBack.onError(errorCode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This runs after onSuccess or onError, so the NetBack gets onFinish once per
                // request.
                netBack.onFinish();
            }
        });
    }

    public static void postCGSUrl(final String url, final NetBack netBack, final String... params) {
        final JSONObject jsonParams = HttpUtils.getCGSParams(params);
        // Parameters go as a JSON body rather than form fields, with the office session's token.
        PostRequest postRequest = OkGo.post(url).upJson(jsonParams)
                .headers("cgs_token", CGSLogicUtils.getToken());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // handleBackCGS logs the sent JSON body together with the raw reply.
                ApiUrlUtil.handleBackCGS("postCGSUrl", netBack, response, url, jsonParams.toString());
            }

            @Override
            public void onError(Response<String> response) {
                LogAppUtil.ShowParams(TAG + "请求异常[postCGSUrl]:_", url + "\n" + jsonParams.toString());
                // Callers always get this one fixed message here, whatever the failure; only the
                // request URL and body go to the log.
                netBack.onError("数据请求失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                netBack.onFinish();
            }
        });
    }

    /**
     * 多文件上传
     */
    public static void postFile(String url, final NetBack back, List<MediaParams> list, final String... params) {

        // Builds the form parameters the same way as postUrl and hands them to the map overload.
        postFile(url, back, list, HttpUtils.getJJZHParams(params));
    }

    /**
     * 单文件上传
     */
    public static void postFile(String url, final NetBack back, String file, final String... params) {

        // Wraps the single path in a one-element list; the File is created from the path without
        // checking that it exists.
        List<MediaParams> parseList = new ArrayList<>();
        parseList.add(new MediaParams(file, new File(file)));
        postFile(url, back, parseList, HttpUtils.getJJZHParams(params));
    }

    /**
     * 上传文件和参数
     */
    public static void postFile(final String url, final NetBack listener,
                                List<MediaParams> list, final Map<String, String> params) {
        // The request is tagged with its URL, the tag OkGo can use to cancel it.
        PostRequest postRequest = OkGo.post(url).tag(url);
        postRequest.params(params);
        postRequest.headers("ZCBL-Request-Accept", AppUtils.getVersion());
        // Forces multipart encoding, so the parameters travel as parts even when no file is
        // attached.
        postRequest.isMultipart(true);
        List<File> files = new ArrayList<>();
        // Each MediaParams adds its File, and all of them go under one "images" field; a null or
        // empty list sends no file field at all.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                files.add(list.get(i).getFile());
            }
            postRequest.addFileParams("images", files);
        }
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ApiUrlUtil.handleBack("postFile", listener, response, url, params.toString());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LogAppUtil.Show(TAG + ".postFile().onError()", url + "链接失败" + response.message());
                listener.onError(response.message());
            }

            @Override
            public void uploadProgress(Progress progress) {
                super.uploadProgress(progress);
                // Upload progress is passed straight to the listener so the caller can show it.
                listener.uploadProgress(progress);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        });

    }


    /**
     * 处理接口返回的结果，data 字段为加密数据时解密后返回
     */
    synchronized private static void handleBack(String type, final NetBack back, Response<String> response, String url, String params) {
        String info = null;
        if (response != null) {
            info = response.body();
        }
        LogAppUtil.ShowParams("请求接口地址:" + type + "_", url + "\n");
        // A missing body becomes an empty string, which then fails JSON parsing and ends in the
        // SD001 error below.
        if (info == null) {
            info = new String();
        }
        try {
            if (response.code() == 200) {
                JSONObject infoObj = new JSONObject(info);
                String rspCd = infoObj.optString("rspCd");
                // Three business codes count as success: 200, 4001 and 000000; any other rspCd
                // sends its rspMsg to onError.
                if (TextUtils.equals("200", rspCd) || TextUtils.equals("4001", rspCd) || TextUtils.equals("000000", rspCd)) {
                    String dateStr = infoObj.optString("data");
                    // An empty data field or the literal text null means there is nothing to
                    // decrypt, so the reply is passed on as received.
                    if (TextUtils.isEmpty(dateStr) || TextUtils.equals("null", dateStr)) {
                        back.onSuccess(infoObj);
                    } else {
                        //取得加密后的数据data String类型
                        infoObj.remove("data");
                        //解密data 数据  String类型
                        String decryptAES = AESUtil.decryptAES(dateStr, BaseUrl.aeskey);
                        if (!TextUtils.isEmpty(decryptAES)) {
                            // JSONTokener keeps the decrypted value's own type, so data becomes a
                            // JSONObject, JSONArray or plain value; for example, decrypted text
                            // [1,2] is put back as an array.
                            Object fromJson = new JSONTokener(decryptAES).nextValue();
                            //返回前端的数据data类型json对象
                            infoObj.put("data", fromJson);
                            LogAppUtil.Show("解密后的数据：\n" + infoObj.toString());
                            back.onSuccess(infoObj);
                        } else {
                            // An empty decryption result is reported with the same SD001 code as a
                            // parse failure.
                            back.onError("SD001");
                        }
                    }
                } else {
                    LogAppUtil.Show(infoObj.toString());
                    back.onError(infoObj.optString("rspMsg"));
                }
            } else {
                // Any HTTP status other than 200 yields SI001 without looking at the body.
                back.onError("SI001");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogAppUtil.Show(TAG + ".handleBack()_EXC", e.toString());
            back.onError("SD001");
        }
    }

    /**
     * 处理车管所接口返回的结果
     */
    synchronized private static void handleBackCGS(String type, final NetBack back, Response<String> response, String url, String params) {
        String info = null;
        if (response != null) {
            info = response.body();
        }
        if (info == null) {
            info = new String();
        }
        // Unlike handleBack, this log includes the sent parameters and the raw reply.
        LogAppUtil.ShowParams("请求接口地址:" + type + "_", url + "\n" + params + "\n返回信息：" + info);
        try {
            if (response.code() == 200) {
                JSONObject infoObj = new JSONObject(info);
                // optInt gives 0 when code is absent or not numeric, which falls to the default
                // branch; for example, message "x" becomes the error "x_0".
                int rspCD = infoObj.optInt("code");
                String rspMsg = infoObj.optString("message");
                switch (rspCD) {
                    case 200://正常返回
                        back.onSuccess(infoObj);
                        break;
                    case 204:
                        // Code 204 ends the session: the current activity is taken first, the
                        // stored login is cleared, and the token-error dialog is launched from
                        // that activity. The NetBack gets neither onSuccess nor onError, only
                        // onFinish.
                        Activity atyRun = AtyManager.getInstance().currentActivity();
                        CGSLogicUtils.exitLogin();
                        TokenErrorDialogActivity.launch(atyRun, TokenErrorDialogActivity.CGS);
                        break;
                    case 201:
                        // Codes 201 and 203 pass the server message unchanged, without appending
                        // the code.
                        back.onError(rspMsg);
                        break;
                    case 203:
                        back.onError(rspMsg);
                        break;
                    default:
                        back.onError(rspMsg + "_" + rspCD);
                        break;
                }
            } else {
                // A non-200 HTTP status and an unparsable body get different codes, so callers can
                // tell them apart.
                back.onError("FF00NET001");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogAppUtil.Show(TAG + ".handleBack()_EXC", e.toString());
            back.onError("FF00NET001DATA");
        }
    }

}
