package com.common.util;

import android.text.TextUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request parameters and the HTTP client that every request helper of the app sends through.
 */
public class HttpUtils {

    /**
     * System property that points every request at one server (scheme, host and port), keeping
     * each path; unset, requests go to the addresses the code names.
     */
    public static final String SERVER_PROPERTY = "app.server";

    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            return chain.proceed(request.newBuilder().url(mapUrl(request.url())).build());
                        }
                    })
                    .build();
        }
        return client;
    }

    static HttpUrl mapUrl(HttpUrl url) {
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl base = TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
        if (base == null) {
            return url;
        }
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    /**
     * Form fields from key/value pairs; a null value goes as an empty text.
     */
    public static Map<String, String> getJJZHParams(String... params) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < params.length; i += 2) {
            map.put(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        return map;
    }

    /**
     * A JSON body from key/value pairs; a null value goes as an empty text.
     */
    public static JSONObject getCGSParams(String... params) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < params.length; i += 2) {
                json.put(params[i], params[i + 1] == null ? "" : params[i + 1]);
            }
        } catch (JSONException e) {
            LogAppUtil.ShowE(e.toString());
        }
        return json;
    }

    /**
     * The url with the key/value pairs added as its query.
     */
    public static String addUrlParams(String url, String... params) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return url;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : getJJZHParams(params).entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    public static JSONObject getJjzDkJsons(String... params) {
        return getCGSParams(params);
    }
}
