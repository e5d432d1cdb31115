/*
 * Application subclass that sets up process-wide state. In onCreate it publishes itself through
 * the static application field and configures OkGo with the HttpUtils client and ImageLoader with
 * its defaults. It builds one shared AsyncHttpUtil on first request and holds the last location
 * values behind plain getters and setters.
 */
package com.lanleza.driving_simple.activity;

import android.app.Application;

import com.common.util.HttpUtils;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lzy.okgo.OkGo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: it keeps the last location fix and sets up the HTTP clients and the image loader.
 */
public class MyApplication extends Application {

    public static MyApplication application;
    private static AsyncHttpUtil asyncHttpUtil;

    /** Last fix; 0 means none yet. */
    public double Latitude;
    public double Longitude;
    /**
     * city, province and address stay null until their setters are called.
     */
    public String city;
    public String province;
    public String address;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static field is null until onCreate runs and then holds this instance.
        application = this;
        // OkGo is given the client from HttpUtils, so its requests use that client's settings.
        OkGo.getInstance().init(this).setOkHttpClient(HttpUtils.getClient());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static AsyncHttpUtil getAsyncHttpUtilInstance() {
        // The first call creates the instance, and later calls return the same one.
        if (asyncHttpUtil == null) {
            asyncHttpUtil = new AsyncHttpUtil();
        }
        return asyncHttpUtil;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
