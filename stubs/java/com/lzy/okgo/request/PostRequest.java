// Stand-in for the OkGo HTTP library (com.lzy.okgo): a POST request, built and sent with OkHttp.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Collects headers, form fields, a JSON body or files, and sends them as one POST: a JSON body
 * when upJson was called, multipart when asked for or when files were added, a form otherwise.
 */
public class PostRequest<T> {

    /**
     * Unlike OkGo, this stub has no global headers or parameters of its own to merge in; a request
     * carries only what is set on this builder.
     */
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, List<File>> files = new LinkedHashMap<>();
    private String json;
    private boolean multipart;
    private Object tag;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> headers(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return this;
    }

    public PostRequest<T> params(Map<String, String> params) {
        return params(params, true);
    }

    /**
     * Adds each field; with replace a field already set under the same key gets the new value,
     * otherwise the value is sent as one more field of that name. Null values are left out.
     */
    public PostRequest<T> params(Map<String, String> params, boolean replace) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) {
                continue;
            }
            List<String> values = this.params.get(e.getKey());
            if (values == null || replace) {
                values = new ArrayList<>();
                this.params.put(e.getKey(), values);
            }
            values.add(e.getValue());
        }
        return this;
    }

    public PostRequest<T> upJson(JSONObject jsonObject) {
        json = jsonObject.toString();
        return this;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    public PostRequest<T> addFileParams(String key, List<File> fileList) {
        List<File> list = files.get(key);
        if (list == null) {
            list = new ArrayList<>();
            files.put(key, list);
        }
        list.addAll(fileList);
        return this;
    }

    /**
     * Sends the request on the OkGo client; the callback runs on the main thread.
     */
    public void execute(final StringCallback callback) {
        Request.Builder builder = new Request.Builder().url(url)
                .post(countProgress(buildBody(), callback));
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        if (tag != null) {
            builder.tag(tag);
        }
        // Unlike OkGo, which first calls the callback's onStart and can answer from its cache,
        // this stub queues the call straight away, with no start notice and no cache step.
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, new Response<String>(null, -1, e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response reply) throws IOException {
                String body = reply.body() == null ? null : reply.body().string();
                reply.close();
                if (reply.isSuccessful()) {
                    deliver(callback, new Response<>(body, reply.code(), reply.message(), null), null);
                } else {
                    IOException e = new IOException("HTTP " + reply.code() + " " + reply.message());
                    deliver(callback, null, new Response<>(body, reply.code(), reply.message(), e));
                }
            }
        });
    }

    private RequestBody buildBody() {
        if (json != null) {
            return RequestBody.create(json, MediaType.parse("application/json;charset=utf-8"));
        }
        if (multipart || !files.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                for (String value : e.getValue()) {
                    builder.addFormDataPart(e.getKey(), value);
                }
            }
            for (Map.Entry<String, List<File>> e : files.entrySet()) {
                for (File file : e.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                    builder.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(file, mediaType));
                }
            }
            return builder.build();
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            for (String value : e.getValue()) {
                builder.add(e.getKey(), value);
            }
        }
        return builder.build();
    }

    /**
     * Wraps the body so that each chunk written reports the bytes sent to uploadProgress.
     */
    private static RequestBody countProgress(final RequestBody body, final StringCallback callback) {
        return new RequestBody() {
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
                    private long sent;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        sent += byteCount;
                        final Progress progress = new Progress(sent, total);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.uploadProgress(progress);
                            }
                        });
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }

    /**
     * Runs onSuccess (or onError) and then onFinish on the main thread.
     */
    private static void deliver(final StringCallback callback, final Response<String> success,
                                final Response<String> error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success != null) {
                    callback.onSuccess(success);
                } else {
                    callback.onError(error);
                }
                callback.onFinish();
            }
        });
    }
}
