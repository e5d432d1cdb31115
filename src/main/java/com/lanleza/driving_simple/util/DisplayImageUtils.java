/*
 * Loads a network image into an ImageView with Glide.
 */
package com.lanleza.driving_simple.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片显示。
 */
public class DisplayImageUtils {

    /**
     * 把 url 的图片显示到 imageView；加载中和失败时显示占位图 placeholder。
     */
    public static void showImage(Context context, String url, ImageView imageView, int placeholder) {
        // The same placeholder resource is used both while loading and on error.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }
}
