// Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils): shows a picture, given by URL or by a
// local file path, in an ImageView; the loading is handed on to Glide.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class BitmapUtils {

    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public void display(ImageView container, String uri) {
        if (container == null || uri == null) {
            return;
        }
        Glide.with(context).load(uri).into(container);
    }
}
