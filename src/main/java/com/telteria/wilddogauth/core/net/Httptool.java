package com.telteria.wilddogauth.core.net;

import com.common.util.HttpUtils;
import com.telteria.wilddogauth.core.callback.TelteriaValueCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the auth requests, on the calling thread, through the app's HTTP client. A 2xx answer
 * reaches onSuccess as its JSON object; any other reaches onFailed with the "code" and "message"
 * of its body (the HTTP status when the body has none); a failed connection with code 0.
 */
public class Httptool {

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    /** POSTs the parameters as a JSON object. */
    public static void postWithPayload(String url, Map param, TelteriaValueCallback<JSONObject> callback) {
        RequestBody body = RequestBody.create(new JSONObject(param).toString(), JSON);
        execute(new Request.Builder().url(url).post(body).build(), callback);
    }

    /** GETs the url with the parameters as its query. */
    public static void get(String url, Map param, TelteriaValueCallback<JSONObject> callback) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Object entry : param.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            builder.addQueryParameter(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        execute(new Request.Builder().url(builder.build()).get().build(), callback);
    }

    private static void execute(Request request, TelteriaValueCallback<JSONObject> callback) {
        int status;
        JSONObject json;
        try (Response response = HttpUtils.getClient().newCall(request).execute()) {
            status = response.code();
            String text = response.body() == null ? "" : response.body().string();
            json = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (IOException | JSONException e) {
            callback.onFailed(0, String.valueOf(e.getMessage()));
            return;
        }
        if (status >= 200 && status < 300) {
            callback.onSuccess(json);
        } else {
            callback.onFailed(json.optInt("code", status), json.optString("message", "HTTP " + status));
        }
    }
}
