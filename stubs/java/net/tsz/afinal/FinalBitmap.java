// Stand-in for afinal's FinalBitmap (net.tsz.afinal): shows a picture, given by URL or by a local
// file path, in an ImageView; the loading is handed on to Glide.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class FinalBitmap {

    private final Context context;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public void display(ImageView imageView, String uri) {
        if (imageView == null || uri == null) {
            return;
        }
        Glide.with(context).load(uri).into(imageView);
    }
}
