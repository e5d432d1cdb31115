// Stand-in for the TakePhoto library (com.jph.takephoto): the gallery is asked through the system
// pick intent; the chosen picture is copied, scaled down and compressed as the CompressConfig says.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The copy and the compression run on the calling thread inside onActivityResult, before
 * takeSuccess. The library compresses on a worker thread and can show a progress dialog while it
 * does.
 */
public class TakePhotoImpl implements TakePhoto {

    /** The request code of the gallery pick. */
    public static final int RC_PICK_PICTURE_FROM_GALLERY = 1005;
    private static final String KEY_COMPRESS = "takephoto_compress";

    private final Activity mActivity;
    private final TakeResultListener mListener;
    private CompressConfig mCompressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the compression settings survive a restart here. The library also saves its crop
        // options and the output URIs of a pending pick.
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_COMPRESS)) {
            mCompressConfig = new CompressConfig.Builder()
                    .setMaxSize(savedInstanceState.getInt(KEY_COMPRESS + "_size"))
                    .setMaxPixel(savedInstanceState.getInt(KEY_COMPRESS + "_pixel"))
                    .enableReserveRaw(savedInstanceState.getBoolean(KEY_COMPRESS + "_raw"))
                    .create();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_COMPRESS, mCompressConfig != null);
        if (mCompressConfig != null) {
            outState.putInt(KEY_COMPRESS + "_size", mCompressConfig.getMaxSize());
            outState.putInt(KEY_COMPRESS + "_pixel", mCompressConfig.getMaxPixel());
            outState.putBoolean(KEY_COMPRESS + "_raw", mCompressConfig.isEnableReserveRaw());
        }
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showProgress) {
        mCompressConfig = config;
    }

    @Override
    public void onPickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            mActivity.startActivityForResult(intent, RC_PICK_PICTURE_FROM_GALLERY);
        } catch (Exception e) {
            mListener.takeFail(TResult.of(null), "没有可用的相册");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_PICK_PICTURE_FROM_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            mListener.takeCancel();
            return;
        }
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            mListener.takeFail(TResult.of(null), "没有获取到图片");
            return;
        }
        try {
            File original = copyToCache(uri);
            TImage image = new TImage(original.getAbsolutePath());
            image.setCompressPath(mCompressConfig == null ? original.getAbsolutePath() : compress(original));
            mListener.takeSuccess(TResult.of(image));
        } catch (IOException e) {
            mListener.takeFail(TResult.of(null), "获取图片失败");
        }
    }

    /** The picked picture as a file of the app's own, so it can be read by path. */
    private File copyToCache(Uri uri) throws IOException {
        String path = pathOf(uri);
        if (path != null && new File(path).canRead()) {
            return new File(path);
        }
        File file = new File(mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir()
                : mActivity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
        InputStream in = mActivity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = mActivity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // not a media store picture: read it through its stream
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Scales the picture so its longer side is at most maxPixel, then lowers the JPEG quality
     * until it is at most maxSize bytes (or the quality is 10). Writes it beside the original
     * unless the original is not to be kept, in which case a cache file is used.
     */
    private String compress(File original) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(original.getAbsolutePath(), bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int maxPixel = mCompressConfig.getMaxPixel();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (maxPixel > 0 && longer / (options.inSampleSize * 2) >= maxPixel) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(original.getAbsolutePath(), options);
        if (bitmap == null) {
            return original.getAbsolutePath();
        }
        int quality = 90;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (mCompressConfig.getMaxSize() > 0 && bytes.size() > mCompressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();
        File dir = mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir();
        File file = new File(dir, "takephoto_compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
        if (!mCompressConfig.isEnableReserveRaw() && original.getAbsolutePath().startsWith(dir.getAbsolutePath())) {
            original.delete();
        }
        return file.getAbsolutePath();
    }
}
