/*
 * Shows images in ImageView widgets: URLs, file paths, files and GIF resources load through Glide,
 * while plain resources are set on the view directly. Several entry points only forward to
 * `setImageUrl` or `setGlideImageUrl`, so their behaviour changes with those methods.
 * `setRoundImageUrl` crops through the nested `CircleTransform`. Base64 text and round-cornered
 * bitmaps are decoded and drawn locally.
 */
package com.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.File;

/**
 * 图片显示：网络地址和本地路径用 Glide 加载，本地资源直接设置。
 * 整型参数为加载中和加载失败时显示的图片资源。
 */
public class ImageUrlUtils {

    /**
     * 加载网络地址或本地路径
     *
     * @return 传入的 ImageView
     */
    public static ImageView setImageUrl(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
        return imageView;
    }

    public static ImageView setImageUrl(String url, ImageView imageView, int defRes) {
        // `defRes` serves as both placeholder and error image, so the same picture shows while
        // loading and after a failed load.
        Glide.with(imageView.getContext()).load(url).placeholder(defRes).error(defRes).into(imageView);
        return imageView;
    }

    /**
     * 与 {@link #setImageUrl(String, ImageView, int)} 相同；url 为空时显示默认图
     */
    public static void setGildeImageUrl(String url, ImageView imageView, int defRes) {
        // Forwards unchanged, so any change to the three-argument `setImageUrl` applies here too.
        setImageUrl(url, imageView, defRes);
    }

    /**
     * Another alias of the three-argument `setImageUrl`.
     */
    public static void setImageUrlCommmon(String url, ImageView imageView, int defRes) {
        setImageUrl(url, imageView, defRes);
    }

    /**
     * 加载为圆形图片
     */
    public static void setRoundImageUrl(String url, ImageView imageView, int defRes) {
        Context context = imageView.getContext();
        // A new `CircleTransform` is built per call from the view's context and runs on the
        // decoded bitmap before it reaches the view.
        Glide.with(context).load(url).placeholder(defRes).error(defRes)
                .transform(new CircleTransform(context)).into(imageView);
    }

    /**
     * 加载到可缩放的大图控件，不用渐显动画
     */
    public static void setGlideImageUrl(String url, ImageView imageView) {
        // `dontAnimate` skips Glide's fade-in, so the view gets the final image at once.
        Glide.with(imageView.getContext()).load(url).dontAnimate().into(imageView);
    }

    public static void setPreviewPath(String path, ImageView imageView) {
        setGlideImageUrl(path, imageView);
    }

    /**
     * 加载 SD 卡上的图片
     */
    public static void displayFromSDCard(String path, ImageView imageView) {
        // Wrapping the path in a `File` makes Glide read it as a local file rather than parse it
        // as a URL.
        Glide.with(imageView.getContext()).load(new File(path)).dontAnimate().into(imageView);
    }

    /**
     * Shows a local image; callers may pass a view that isn't there (a page indicator's dot
     * past the end of a shorter list), which is skipped.
     */
    public static void setLocalImgData(ImageView imageView, int res) {
        if (imageView != null) {
            imageView.setImageResource(res);
        }
    }

    public static void setImageResource(ImageView imageView, int res) {
        // Unlike `setLocalImgData`, there is no null check, so a null view throws
        // `NullPointerException`.
        imageView.setImageResource(res);
    }

    /**
     * 显示本地 gif 资源（动图）
     */
    public static void setLocalGig(ImageView imageView, int res) {
        Glide.with(imageView.getContext()).load(res).into(imageView);
    }

    /**
     * 显示 base64 图片，可带 "data:image/png;base64," 前缀；内容为空时清空
     */
    public static void showBase64Img(ImageView imageView, String base64) {
        if (TextUtils.isEmpty(base64)) {
            imageView.setImageDrawable(null);
            return;
        }
        // For "data:image/png;base64,…" the marker is found at index 15, so decoding starts at
        // index 22; text without the marker is decoded whole.
        int index = base64.indexOf("base64,");
        if (index >= 0) {
            base64 = base64.substring(index + "base64,".length());
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // `decodeByteArray` yields null for bytes that are not an image, which leaves the view
        // empty.
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    /**
     * @param pixels 圆角半径（像素）
     * @return 新的圆角图片
     */
    public static Bitmap toRoundCornerImage(Bitmap bitmap, int pixels) {
        // The output has the source's size and an alpha channel, so the area outside the rounded
        // rectangle stays transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rect, pixels, pixels, paint);
        return output;
    }

    /**
     * 取图片中间的正方形并裁成圆形
     */
    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // A 300 by 200 source gives size 200, x 50 and y 0, selecting the centred 200 by 200
            // square.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            // A bitmap from Glide's pool is reused when one of that size exists; otherwise a new
            // one is created.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            if (x != 0 || y != 0) {
                Matrix matrix = new Matrix();
                // Shifting the shader by (-x, -y) maps the centred square onto the result's
                // origin.
                matrix.setTranslate(-x, -y);
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            // With size 200 the radius is 100, so the circle touches all four edges of the result.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache key, so circle-cropped results are kept apart from
            // other transformations.
            return "ImageUrlUtils.CircleTransform";
        }
    }
}
