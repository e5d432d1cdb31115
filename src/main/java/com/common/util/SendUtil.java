package com.common.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.jinjingzheng.utils.AESUtil;
import com.params.BaseUrl;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sends the screens' requests and hands each reply to a NetWorkListener on the main thread:
 * onSuccess or onFailed by the reply's own code, onNetError when the server cannot be reached,
 * then onFinish.
 */
public class SendUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE = MediaType.parse("application/octet-stream");
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /** Views that show the upload progress of a request, by what + url. */
    private static final Map<String, TextView> PROCESS_VIEWS = new HashMap<>();

    public static void post(int what, String url, NetWorkListener listener, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        send(what, url, listener, request(url).post(form.build()));
    }

    public static void get(int what, String url, NetWorkListener listener) {
        send(what, url, listener, request(url).get());
    }

    /**
     * Posts a JSON body.
     */
    public static void postSuiShouPai(int what, String url, NetWorkListener listener, String json) {
        send(what, url, listener, request(url).post(RequestBody.create(json, JSON)));
    }

    /**
     * Uploads files, each under its own name, with the form fields.
     */
    public static void postFileCGS(int what, String url, NetWorkListener listener, List<MediaParams> files, String... params) {
        MultipartBody.Builder body = multipart(params);
        if (files != null) {
            for (MediaParams media : files) {
                addFile(body, media.getName(), media.getFile());
            }
        }
        sendMultipart(what, url, listener, body);
    }

    /**
     * Uploads one file under the key, with the form fields.
     */
    public static void postFileJJZ(int what, String url, NetWorkListener listener, String key, File file, String... params) {
        MultipartBody.Builder body = multipart(params);
        addFile(body, key, file);
        sendMultipart(what, url, listener, body);
    }

    /**
     * Uploads the files, all under the key, with the form fields.
     */
    public static void postFileSSP(int what, String url, NetWorkListener listener, String key, List<MediaParams> files, String... params) {
        MultipartBody.Builder body = multipart(params);
        if (files != null) {
            for (MediaParams media : files) {
                addFile(body, key, media.getFile());
            }
        }
        sendMultipart(what, url, listener, body);
    }

    /**
     * Shows the upload progress of the request keyed what + url in the view, as a percentage.
     */
    public static void addProcess(String key, TextView view) {
        PROCESS_VIEWS.put(key, view);
    }

    public static void clearDatas() {
        PROCESS_VIEWS.clear();
    }

    private static MultipartBody.Builder multipart(String... params) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : HttpUtils.getJJZHParams(params).entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        return body;
    }

    private static void addFile(MultipartBody.Builder body, String key, File file) {
        if (file != null && file.exists()) {
            body.addFormDataPart(key, file.getName(), RequestBody.create(file, FILE));
        }
    }

    private static void sendMultipart(int what, String url, NetWorkListener listener, MultipartBody.Builder body) {
        RequestBody requestBody = body.build();
        TextView view = PROCESS_VIEWS.get(what + url);
        if (view != null) {
            requestBody = new ProgressBody(requestBody, view);
        }
        send(what, url, listener, request(url).post(requestBody));
    }

    /**
     * A request with the version header and the module tokens the user holds.
     */
    private static Request.Builder request(String url) {
        Request.Builder builder = new Request.Builder().url(url)
                .header("ZCBL-Request-Accept", AppUtils.getVersion());
        String cgsToken = ConfigManager.getString("CGS_USER_TOKEN");
        if (!TextUtils.isEmpty(cgsToken)) {
            builder.header("cgs_token", cgsToken);
        }
        String jjzToken = ConfigManager.getString("jjz_dk_token");
        if (!TextUtils.isEmpty(jjzToken)) {
            builder.header("jjz_token", jjzToken);
        }
        return builder;
    }

    private static void send(final int what, final String url, final NetWorkListener listener, Request.Builder builder) {
        LogAppUtil.Show("请求接口地址:", url);
        HttpUtils.getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogAppUtil.ShowE(url + " " + e);
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNetError(what);
                        listener.onFinish(what);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    response.close();
                    onFailure(call, e);
                    return;
                }
                response.close();
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        handle(what, listener, code, body);
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    /**
     * The app server answers rspCd (200, 4001 or 000000 is success) with AES-encrypted data; the
     * other servers answer code (200 is success) with msg or message.
     */
    static void handle(int what, NetWorkListener listener, int httpCode, String body) {
        if (httpCode != 200) {
            listener.onFailed(what, String.valueOf(httpCode), "数据请求失败");
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            if (json.has("rspCd")) {
                String rspCd = json.optString("rspCd");
                if (!"200".equals(rspCd) && !"4001".equals(rspCd) && !"000000".equals(rspCd)) {
                    listener.onFailed(what, rspCd, json.optString("rspMsg"));
                    return;
                }
                Object data = json.opt("data");
                if (data instanceof String && !TextUtils.isEmpty((String) data)) {
                    String plain = AESUtil.decryptAES((String) data, BaseUrl.aeskey);
                    if (plain == null) {
                        listener.onFailed(what, "SD001", "数据解析失败");
                        return;
                    }
                    json.put("data", new JSONTokener(plain).nextValue());
                }
            } else if (json.has("code") && json.optInt("code") != 200) {
                String msg = json.has("msg") ? json.optString("msg") : json.optString("message");
                listener.onFailed(what, json.optString("code"), msg);
                return;
            }
            listener.onSuccess(what, json);
        } catch (Exception e) {
            LogAppUtil.ShowE(e.toString());
            listener.onFailed(what, "SD001", "数据解析失败");
        }
    }

    /**
     * Counts the bytes written and shows the share sent in the view.
     */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final TextView view;

        ProgressBody(RequestBody body, TextView view) {
            this.body = body;
            this.view = view;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final long percent = total > 0 ? written * 100 / total : 0;
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setText(percent + "%");
                        }
                    });
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
