/*
 * Wraps an OkHttp client obtained from HttpUtils in callback-style requests. Every public method
 * goes through start, which fires onStart on the main thread, builds the request and records the
 * Call. Responses are parsed on OkHttp's thread, and deliver posts the result to the main thread,
 * removing finished calls and skipping callbacks of cancelled ones. Downloads stream to disk with
 * progress callbacks before the final onSuccess. The calls list is the only shared state and is
 * always accessed under its own lock.
 */
package com.lanleza.driving_simple.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.common.util.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 异步 HTTP 请求。请求体为调用方准备好的 StringEntity（URL 编码后的 JSON 文本）；
 * 服务端返回 JSON {resultcode, resdes, json_str}，以 Bundle（键同名，resultcode 为 int）交给回调。
 * 所有回调都在主线程执行；网络错误、非 2xx 应答或无法解析的应答走 onFailure。
 */
public class AsyncHttpUtil {

    /** 普通请求回调 */
    public interface AsynyHttpInterface {
        void onStart();

        void onSuccess(Bundle bundle);

        void onFailure();
    }

    /** 带进度的请求回调（下载文件） */
    public interface AsynyDownloadInterface extends AsynyHttpInterface {
        void onProgress(int totalSize, int bytesWritten);
    }

    /**
     * Calls still in flight: added in start, removed when their final callback is delivered, and
     * cleared by cancelRequest. Guarded by synchronizing on the list itself.
     */
    private final List<Call> calls = new ArrayList<Call>();

    public AsyncHttpUtil() {
    }

    /**
     * @param context 调用方页面；请求与回调不依赖它
     */
    public AsyncHttpUtil(Context context) {
    }

    /**
     * Passes a null body, which is how start chooses GET over POST.
     */
    public void get_RequestHttp(String url, AsynyHttpInterface callback) {
        send(url, null, callback);
    }

    public void post_RequestHttp(String url, StringEntity entity, AsynyHttpInterface callback) {
        send(url, postBody(entity), callback);
    }

    /**
     * Behaves like post_RequestHttp: the reply is parsed the same way, and onProgress is never
     * called on this path.
     */
    public void post_RequestHttp_Special(String url, StringEntity entity, AsynyDownloadInterface callback) {
        send(url, postBody(entity), callback);
    }

    /**
     * GET 下载文件到 {@link Constants#MYINFOPATH}/fileName；成功时 Bundle 含 path（文件路径）与 index（原样带回）。
     */
    public void downFile(String url, String fileName, AsynyDownloadInterface callback, int index) {
        download(url, null, fileName, index, callback);
    }

    /**
     * 同 {@link #downFile}，以 POST（空请求体）请求。
     */
    public void downFile_post(String url, String fileName, AsynyDownloadInterface callback, int index) {
        // An empty body with no media type, so start builds a POST rather than a GET.
        download(url, RequestBody.create(new byte[0], null), fileName, index, callback);
    }

    /**
     * 取消本对象发出且未完成的请求，它们的回调不再执行。
     */
    public void cancelRequest() {
        // A cancelled call still fails in OkHttp, but deliver checks isCanceled and drops the
        // callback, so no onFailure reaches the caller.
        synchronized (calls) {
            for (Call call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }

    private void send(String url, RequestBody body, final AsynyHttpInterface callback) {
        // Null means the URL was invalid, and onFailure has already been scheduled.
        final Call call = start(url, body, callback);
        if (call == null) {
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverFailure(call, callback);
            }

            @Override
            public void onResponse(Call c, Response response) {
                final Bundle bundle;
                try {
                    // Parsing runs on OkHttp's background thread; only the finished Bundle crosses
                    // to the main thread.
                    bundle = parse(response);
                } catch (Exception e) {
                    deliverFailure(call, callback);
                    return;
                } finally {
                    // Closing in finally releases the connection whether parsing succeeded or not.
                    response.close();
                }
                deliver(call, true, new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(bundle);
                    }
                });
            }
        });
    }

    private void download(String url, RequestBody body, final String fileName, int index,
            final AsynyDownloadInterface callback) {
        // The index goes in before the request, so onSuccess returns it unchanged; the same Bundle
        // later receives path.
        final Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        final Call call = start(url, body, callback);
        if (call == null) {
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverFailure(call, callback);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // save streams the body and posts progress; an IOException, including one for
                    // a non-2xx status, becomes onFailure.
                    File file = save(call, response, fileName, callback);
                    bundle.putString("path", file.getAbsolutePath());
                } catch (IOException e) {
                    deliverFailure(call, callback);
                    return;
                } finally {
                    response.close();
                }
                deliver(call, true, new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(bundle);
                    }
                });
            }
        });
    }

    /**
     * 调用 onStart 并建立请求；地址无效时回调 onFailure 并返回 null。
     */
    private Call start(String url, RequestBody body, final AsynyHttpInterface callback) {
        // On the main thread onStart runs at once. Elsewhere it is posted to the same looper ahead
        // of any later onFailure, so onStart always comes first.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            // A null body selects GET; any non-null body, even an empty one, selects POST.
            request = (body == null ? builder.get() : builder.post(body)).build();
        } catch (IllegalArgumentException e) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure();
                }
            });
            return null;
        }
        // Registered before enqueue so that cancelRequest can reach it.
        Call call = HttpUtils.getClient().newCall(request);
        synchronized (calls) {
            calls.add(call);
        }
        return call;
    }

    private static RequestBody postBody(StringEntity entity) {
        if (entity == null) {
            // A null entity becomes an empty body with no Content-Type.
            return RequestBody.create(new byte[0], null);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The checked IOException is rethrown unchecked and reaches the caller of
            // post_RequestHttp, not onFailure, because postBody runs before send.
            entity.writeTo(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Header type = entity.getContentType();
        // A missing Content-Type header gives a body with no media type.
        return RequestBody.create(out.toByteArray(), type == null ? null : MediaType.parse(type.getValue()));
    }

    private static Bundle parse(Response response) throws Exception {
        // The body is read before the status check, so it is consumed either way; a non-2xx status
        // then throws and becomes onFailure.
        String text = response.body().string();
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        JSONObject json = new JSONObject(text);
        Bundle bundle = new Bundle();
        // optInt and optString default to 0 and "" for missing fields, so a reply without
        // resultcode arrives as code 0 rather than as an error.
        bundle.putInt("resultcode", json.optInt("resultcode"));
        bundle.putString("resdes", json.optString("resdes"));
        bundle.putString("json_str", json.optString("json_str"));
        return bundle;
    }

    private File save(final Call call, Response response, String fileName,
            final AsynyDownloadInterface callback) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        ResponseBody body = response.body();
        // contentLength is -1 when the server sends no length, so onProgress can report a total of
        // -1.
        final int total = (int) body.contentLength();
        File file = new File(Constants.MYINFOPATH, fileName);
        // Creates the target folder; FileOutputStream then overwrites any existing file with that
        // name.
        file.getParentFile().mkdirs();
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int written = 0;
            int count;
            // Posts one progress callback per read chunk of up to 8192 bytes; with full reads, a
            // 20000-byte file reports 8192, 16384, then 20000.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                written += count;
                // Copied into a final local so each Runnable keeps the count from its own
                // iteration.
                final int done = written;
                // finished is false, so the call stays registered until its final success or
                // failure.
                deliver(call, false, new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(total, done);
                    }
                });
            }
        } finally {
            // Only the output stream is closed here; the input is released when the caller closes
            // the response.
            out.close();
        }
        return file;
    }

    private void deliverFailure(Call call, final AsynyHttpInterface callback) {
        deliver(call, true, new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }

    /**
     * 在主线程执行回调；请求已被取消时不执行。finished 为 true 表示这是该请求的最后一个回调。
     */
    private void deliver(final Call call, final boolean finished, final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    synchronized (calls) {
                        // Removal happens for cancelled calls too, so calls cannot keep growing.
                        calls.remove(call);
                    }
                }
                // Checked on the main thread at run time, so a cancel that lands after posting but
                // before running still suppresses the callback.
                if (!call.isCanceled()) {
                    runnable.run();
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once, before start returns; from any other
        // thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
