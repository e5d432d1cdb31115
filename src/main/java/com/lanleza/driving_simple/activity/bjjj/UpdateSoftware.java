/*
 * Checks a server for a newer build of the app, asks the user whether to update, downloads the APK
 * with a progress dialog, and hands it to the system installer. The flow runs postUpdate, then the
 * server callback, then showUpdateNoticeDialog, then showDownloadDialog and downloadApk on a
 * worker thread. MyHandler carries progress and completion back to the thread that created it, and
 * completion leads to installApk. The download thread, the handler and installApk share the fields
 * mSavePath, progress and the dialogs. installApk hands the file to the installer only if its
 * package name and signatures match the installed app.
 */
package com.lanleza.driving_simple.activity.bjjj;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.MyApplication;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 软件更新
 */
public class UpdateSoftware
{

	/**
	 * Static and overwritten on every getUpdateSoftwareInstance call, so all dialogs, toasts and
	 * package lookups use the context passed most recently.
	 */
	private static Context mContext;
	private MyHandler handler;
	private String mSavePath;
	/**
	 * Written by the download thread and read by MyHandler when a DOWNLOAD message arrives; it
	 * holds a value from 0 to 100.
	 */
	private int progress;

	/**
	 * Message codes sent from the download thread to MyHandler.
	 */
	private static final int DOWNLOAD = 101;
	private static final int DOWNLOAD_FINISH = 102;

	private AlertDialog mDownloadDialog;
	private TextView tv_expose_hint_dialog, but_expose_hint_cancel, but_expose_hint_confirm;
	private Dialog dialog, progress_dialog;// 进度条
	private TextView tv_progress;
	private ProgressBar mProgress;

	/**
	 * Stores the context first and then returns the shared instance, so every caller gets the same
	 * object bound to its own context.
	 */
	public static UpdateSoftware getUpdateSoftwareInstance(Context context)
	{
		mContext = context;

		return SingletonHolder.INSTANCE;
	}

	/**
	 * The holder class is initialised only on first access, and JVM class initialisation creates
	 * INSTANCE exactly once.
	 */
	private static class SingletonHolder
	{
		static final UpdateSoftware INSTANCE = new UpdateSoftware();
	}

	/**
	 * 检查版本是否是最新
	 * 
	 */
	public void postUpdate(final String caller)
	{
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		PackageManager packageManager = mContext.getPackageManager();
		PackageInfo packInfo = null;
		try
		{
			packInfo = packageManager.getPackageInfo("com.lanleza.bjjj_driving", 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		try
		{
			// Sends the installed versionCode as a string so the server can compare it with its
			// latest build.
			jsonObject.put("curver", packInfo.versionCode + "");
			jsonObject.put("platform", "android");
			jsonObject.put("brand", "");
			jsonObject.put("model", "");
			jsonObject.put("areacode", "all");
			jsonObject.put("softkey", "iiowner_android");

			System.out.println("软件更新请求串：" + jsonObject.toString());

			// The JSON text is URL-encoded as UTF-8 before it is wrapped as the request body, so
			// the body is not raw JSON.
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}

		MyApplication.getAsyncHttpUtilInstance().post_RequestHttp(Constants.BJURL + "checksoft", entity,
				new AsyncHttpUtil.AsynyHttpInterface()
				{

					@Override
					public void onStart()
					{
					}

					@Override
					public void onSuccess(Bundle bundle)
					{

						// A resultcode of 1 means the request succeeded; any other value is
						// handled like "no update".
						int resultcode = bundle.getInt("resultcode");
						String json_str = bundle.getString("json_str");
						System.out.println("软件更新返回串=" + json_str.toString());

						JSONObject jsonObject = null;

						if (resultcode == 1)
						{
							try
							{
								jsonObject = new JSONObject(json_str);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								return;
							}
							String updateflag = jsonObject.optString("updateflag");
							// Only the exact string "true" offers an update; a missing flag gives
							// an empty string and falls to the up-to-date branch.
							if (updateflag.equals("true"))
							{

								String mustupdate = jsonObject.optString("mustupdate");
								String softurl = jsonObject.optString("softurl");
								String updatedetail = jsonObject.optString("descripe");
								// Empty values are replaced with "" so showUpdateNoticeDialog can
								// call equals and setText on non-null strings.
								if (TextUtils.isEmpty(updatedetail))
								{
									updatedetail = "";
								}
								if (TextUtils.isEmpty(mustupdate))
								{
									mustupdate = "";
								}
								// Without a download URL no dialog is shown and nothing is
								// reported to the user.
								if (!TextUtils.isEmpty(softurl))
								{
									showUpdateNoticeDialog(softurl, updatedetail, mustupdate);
								}
							}
							else
							{
								// The up-to-date toast appears only when the caller passes
								// "mineFragment", so silent background checks stay quiet.
								if ("mineFragment".equals(caller))
								{
									Toast.makeText(mContext, "软件已是最新版本，无需更新", Toast.LENGTH_SHORT).show();
								}
							}
						}
						else
						{
							if ("mineFragment".equals(caller))
							{
								Toast.makeText(mContext, "软件已是最新版本，无需更新", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure()
					{
						// On failure the same toast is shown whatever the caller.
						Toast.makeText(mContext, "软件已是最新版本，无需更新", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 提示下载UI
	 * 
	 * @param softurl
	 * @param updatedetail
	 * @param mustupdate
	 */
	private void showUpdateNoticeDialog(final String softurl, String updatedetail, String mustupdate)
	{
		dialog = new Dialog(mContext);
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.update_dialog);

		tv_expose_hint_dialog = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
		tv_expose_hint_dialog.setText(updatedetail);

		but_expose_hint_cancel = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
		but_expose_hint_cancel.setText("取消");
		but_expose_hint_confirm = (TextView) window.findViewById(R.id.but_expose_hint_confirm);
		but_expose_hint_confirm.setText("确定");

		// A mustupdate of "1" forces the update: the cancel button is hidden and back-press cannot
		// dismiss the dialog.
		if (mustupdate.equals("1"))
		{
			but_expose_hint_cancel.setVisibility(View.GONE);
			dialog.setCancelable(false);
		}
		else
		{
			but_expose_hint_cancel.setVisibility(View.VISIBLE);
			dialog.setCancelable(true);
			but_expose_hint_cancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
		}
		but_expose_hint_confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The notice dialog is closed before the progress dialog opens, so only one of
				// them is visible.
				dialog.dismiss();
				showDownloadDialog(softurl);
			}
		});

		dialog.show();

	}

	/**
	 * 弹出下载进度的UI并开始下载
	 */
	private void showDownloadDialog(String softurl)
	{
		progress_dialog = new Dialog(mContext);
		Window window = progress_dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.softupdate_progress);
		mProgress = (ProgressBar) window.findViewById(R.id.update_progress);
		tv_progress = (TextView) window.findViewById(R.id.tv_progress);
		// Not cancelable, so the progress dialog stays until the download thread dismisses it.
		progress_dialog.setCancelable(false);
		progress_dialog.show();
		downloadApk(softurl);
	}

	/**
	 * Created without a Looper argument, so it runs on the thread that constructs it; it updates
	 * the progress views and starts installation.
	 */
	public class MyHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{

				case DOWNLOAD:
					mProgress.setProgress(progress);
					tv_progress.setText(progress + "%");
					break;
				case DOWNLOAD_FINISH:
					installApk();
					break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * 下载apk
	 *
	 */
	private void downloadApk(String softurl)
	{
		downloadApkThread dt = new downloadApkThread(softurl);
		// The handler is assigned before start(), so the worker thread finds it already set, and
		// it binds to the caller's thread, the main thread when invoked from the confirm click.
		handler = new MyHandler();
		dt.start();
	}

	public class downloadApkThread extends Thread
	{
		public String softurl;

		public downloadApkThread(String softurl)
		{

			this.softurl = softurl;
		}

		@Override
		public void run()
		{
			try
			{
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					// The folder and the file name BJJJ_Driving.apk must match what installApk
					// reads later.
					mSavePath = Constants.APKPATH;
					URL url = new URL(softurl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// Both timeouts are 600000 ms, which is ten minutes.
					conn.setReadTimeout(600000);
					conn.setConnectTimeout(600000);
					conn.connect();
					// getContentLength returns -1 when the server sends no length, so progress
					// cannot be computed.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = null;
					try
					{

					File file = new File(mSavePath);
					if (!file.exists())
					{
						file.mkdir();
					}

					File apkFile = new File(mSavePath, "BJJJ_Driving.apk");
					fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buf = new byte[1024];
					while (true)
					{
						// Each pass reads up to 1024 bytes and then posts a DOWNLOAD message, so
						// the bar updates once per chunk.
						int numread = is.read(buf);
						if (numread > 0)
						{
							count += numread;
						}
						if (length > 0)
						{
							// Example: count 512000 of length 1024000 gives 0.5 × 100 = 50; with
							// an unknown length, progress keeps its previous value.
							progress = (int) (((float) count / length) * 100);
						}
						// 更新进度条
						handler.sendEmptyMessage(DOWNLOAD);
						// read returns -1 at end of stream; a final DOWNLOAD is posted before
						// DOWNLOAD_FINISH, and that last chunk is not written.
						if (numread <= 0)
						{
							// 下载完成
							handler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						fos.write(buf, 0, numread);
					}
					}
					finally
					{
					// The finally block closes the file and the stream even when reading or
					// writing throws.
					if (fos != null)
					{
						fos.close();
					}
					is.close();
					}
				}
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// 取消下载对话框显示
			if (progress_dialog != null)
			{
				// Runs after a finished download and also after a caught exception; in the
				// exception case no DOWNLOAD_FINISH is sent, so nothing is installed.
				progress_dialog.dismiss();
			}
		}
	}

	/**
	 * Runs on the handler's thread after DOWNLOAD_FINISH; it returns quietly if the file is
	 * missing, and deletes it if its signature check fails.
	 */
	private void installApk()
	{
		File apkfile = new File(mSavePath, "BJJJ_Driving.apk");
		if (!apkfile.exists())
		{
			return;
		}
		if (!hasInstalledAppSignature(apkfile))
		{
			apkfile.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets startActivity succeed when mContext is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Android 7+ refuses file:// URIs handed to other apps; the file provider serves the APK.
		Uri uri = Build.VERSION.SDK_INT >= 24
				? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkfile) : Uri.fromFile(apkfile);
		// Gives the installer read access to the content URI that the file provider serves.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * Reads the signatures of both the downloaded archive and the installed package; a parse
	 * failure or a missing package returns false.
	 */
	private boolean hasInstalledAppSignature(File apkFile)
	{
		PackageManager pm = mContext.getPackageManager();
		try
		{
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installedInfo = pm.getPackageInfo("com.lanleza.bjjj_driving", PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || installedInfo == null)
			{
				return false;
			}
			Signature[] archiveSigs = archiveInfo.signatures;
			Signature[] installedSigs = installedInfo.signatures;
			// Requires the archive's package name to match, at least one signature, and signature
			// arrays equal element by element in the same order.
			return "com.lanleza.bjjj_driving".equals(archiveInfo.packageName) && archiveSigs != null
					&& archiveSigs.length > 0 && Arrays.equals(archiveSigs, installedSigs);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
