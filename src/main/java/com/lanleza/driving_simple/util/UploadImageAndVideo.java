/*
 * Uploads captured photos and videos to a server and records each outcome in the local FinalDb
 * table by setting the record's uploadsuccess flag to "true" or "false". Images are handed to
 * AsynUpPic with a bundle from MakeBundle. Videos are posted directly through HttpUtils as a
 * multipart request carrying the file plus a URL-encoded JSON "param" field with metadata, a
 * Base64 thumbnail and a signature value. Every status update matches the database row by
 * imagename, so that field must identify the stored record.
 */
package com.lanleza.driving_simple.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.Base64;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lanleza.driving_simple.activity.MyApplication;
import com.lanleza.driving_simple.bean.PhotoInfos;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageAndVideo {

	public Context mContext;
	public PhotoInfos info;
	public FinalDb db;
	private HttpUtils httpUtils;
	private AsynUpPic asynUpPic;

	public UploadImageAndVideo(Context context) {
		super();
		this.mContext = context;
		// The database handle is kept so the asynchronous callbacks below can write the upload
		// result back after the request finishes.
		this.db = FinalDb.create(context);
		if (httpUtils == null)
			httpUtils = new HttpUtils();
		if (asynUpPic == null)
			asynUpPic = new AsynUpPic(context);

	}

	/**
	 * 上传图片
	 * 
	 * @param info
	 */
	public void upImg(final PhotoInfos info) {

		LogUtils.d(" 图片的info====" + info.toString());
		LogUtils.d(" 图片的infoeee====" + info.getImagetype());
		if (info != null) {
			asynUpPic.uploadPic(new AsynUpPic.UpPicInterface() {

				@Override
				public void onSuccess(String json_str) {
					LogUtils.d("图片上传成功==" + json_str);
					info.uploadsuccess = "true";
					// The where clause selects rows whose imagename equals this record's, so the
					// stored flag is replaced rather than a new row added.
					db.update(info, "imagename='" + info.getImagename() + "'");
				}

				@Override
				public void onFailure() {
					LogUtils.d("图片上传失败");
					info.uploadsuccess = "false";
					db.update(info, "imagename='" + info.getImagename() + "'");
				}

			}, MakeBundle.makeBundle(info, 0));
		}
	}

	/**
	 * 上传视频
	 * 
	 * @param info
	 */
	public void upVideo(final PhotoInfos info) {
		LogUtils.d(" 视频的info====" + info.toString());

		// For videos the imagename field holds the mp4 path, which is used both for the thumbnail
		// and for the uploaded file.
		String mp4Path = info.getImagename();
		// 视频时长
		String videoduration = info.getSize();

		// A micro-size frame of the video; when no frame can be extracted this is null and
		// bitmapToBase64 then returns null for videopic.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mp4Path,
				Thumbnails.MICRO_KIND);

		LogUtils.d("视频截图===" + bitmap);

		String videopic = bitmapToBase64(bitmap);
		// 拿到视频大小
		String videosize = FileSizeUtil.getFileOrFilesSize(mp4Path, FileSizeUtil.SIZETYPE_KB)
				+ "";
		String accidentno = info.getAccidentno();

		String userid = ConfigManager.getString(mContext, "userid", "");

		RequestParams params = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userid", userid);
			jsonObject.put("accidentno", accidentno);
			jsonObject.put("flowtype", "0");
			jsonObject.put("screendate", getCurrentDate());

			jsonObject.put("videoduration", videoduration);
			jsonObject.put("videosize", videosize);

			jsonObject.put("videopic", videopic);
			jsonObject.put("appkey", "YOUR_APP_KEY");
			jsonObject.put("lon", MyApplication.application.getLongitude() + "");
			jsonObject.put("lat", MyApplication.application.getLatitude() + "");
			// The sn value is the app key, sign secret and userid concatenated in that order and
			// passed to CipherUtil.encodeByMD5.
			jsonObject.put(
					"sn",
					CipherUtil.encodeByMD5("YOUR_APP_KEY"
							+ "YOUR_SIGN_SECRET" + userid));

			File file = new File(mp4Path);
			String videoname =file.getName();
			jsonObject.put("videoname", videoname);

			params = new RequestParams();
			// The form field name is the file path with every slash removed, so "/sdcard/a.mp4"
			// becomes "sdcarda.mp4".
			params.addBodyParameter(file.getPath().replace("/", ""), file,
					"video/mp4");

			// The whole JSON object is serialized and then URL-encoded as UTF-8 before being sent
			// as a single text field.
			params.addBodyParameter("param",
					URLEncoder.encode(jsonObject.toString(), "UTF-8"));
		} catch (Exception e) {
		}

		// 开始上传
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL + "videoproof", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						Log.i("MainActivity", e.getExceptionCode()
								+ "=====" + msg);
						// A transport failure marks the record as not uploaded so it is stored as
						// failed.
						info.setUploadsuccess("false");
						db.update(info, "imagename='" + info.getImagename()
								+ "'");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d("=======00000" + responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String rescode = jsonObject.optString("rescode");
							// Only a rescode of exactly "200" counts as success; any other value,
							// or a missing key (optString gives ""), stores "false".
							if ("200".equals(rescode)) {
								info.setUploadsuccess("true");

							} else {
								info.setUploadsuccess("false");
							}
							db.update(info,
									"imagename='" + info.getImagename() + "'");
						} catch (JSONException e) {
							// When the body is not valid JSON the update above is skipped, so the
							// row keeps whatever flag it had before.
							e.printStackTrace();
						}
					}
				});

	}

	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDate() {
		// A new formatter is built on each call, giving a zero-padded 24-hour timestamp in local
		// time.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	public String bitmapToBase64(Bitmap bitmap) {

		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// JPEG at quality 100; closing a ByteArrayOutputStream has no effect on its
				// buffer, so toByteArray still returns the bytes after close.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64Utils.encodeToString(bitmapBytes, true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static Bitmap base64ToBitmap(String base64Data) {
		// Expects text in Base64.DEFAULT form; decodeByteArray returns null if the bytes are not a
		// decodable image.
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public String Bitmap2StrByBase64(Bitmap bit) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Quality 40 yields a smaller string than bitmapToBase64, and Base64.DEFAULT inserts line
		// breaks into the output.
		bit.compress(Bitmap.CompressFormat.JPEG, 40, bos);
		byte[] bytes = bos.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

}
