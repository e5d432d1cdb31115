// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils): sends a request through the app's HTTP
// client (com.common.util.HttpUtils.getClient()) and answers the callback on the main thread.
// A request with files goes as multipart/form-data, otherwise as a URL-encoded form.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    private final OkHttpClient client;

    public HttpUtils() {
        client = com.common.util.HttpUtils.getClient();
    }

    /** @param connTimeout connect and read timeout in milliseconds */
    public HttpUtils(int connTimeout) {
        client = com.common.util.HttpUtils.getClient().newBuilder()
                .connectTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Unlike xUtils, whose send returns an HttpHandler for cancelling and also calls onStart and
     * onLoading, this stub returns nothing and calls only onSuccess or onFailure. A failed status
     * passes the response body as the message, where xUtils passes the reason phrase.
     */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
            final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (method == HttpRequest.HttpMethod.GET) {
                builder.get();
            } else {
                builder.method(method.name(), params == null ? new RequestParams().toBody() : params.toBody());
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            final HttpException error = new HttpException(0, e.getMessage());
            main.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(error, error.getMessage());
                }
            });
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(new HttpException(0, e.getMessage()), e.getMessage());
                    }
                });
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String text;
                try {
                    text = response.body().string();
                } finally {
                    response.close();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 300) {
                            callBack.onFailure(new HttpException(code, text), text);
                        } else {
                            callBack.onSuccess(new ResponseInfo<T>((T) text, code));
                        }
                    }
                });
            }
        });
    }
}
