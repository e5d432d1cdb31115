/*
 * Loads the signed-in user's profile from the server into an edit form: head picture, name, sex,
 * phone and driver licence number. It lets the user take or pick a new head picture, then
 * validates the form and posts it back. initData creates the handler and calls getSelfInfo, whose
 * success callback fills the fields, caches name, sex and licence in ConfigManager, and may
 * download the head image through getPic. The camera and gallery results scale the image to a
 * 128x128 JPEG under Constants.MYINFOPATH and keep its file name in headpicpath, which
 * postSelfInfo reads to fill the "head" field. A successful post sends message 0x2352 to
 * MyHandler, which stores the submitted values and closes the screen.
 */
package com.lanleza.driving_simple.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.InputVerifyUtil;
import com.lanleza.driving_simple.util.MyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * @Description 个人信息
 */
public class Self_Center_PersonInfoActivity extends BaseActivity implements OnClickListener {
	private ImageView iv_return, iv_after_head_bg;
	private TextView tv_confirm;
	private EditText edit_personinfo_name, edit_personinfo_license_num;
	private RadioButton rb_personinfo_boy, rb_personinfo_girl;
	private ImageView img_personinfo_pic;
	private EditText tv_phone;
	private AlertDialog alertDialog;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * a camera result from a gallery result.
	 */
	private static int CAMERA = 101, PICTURE = 102;
	private Handler handler;
	/**
	 * Form values captured when confirm is tapped; postSelfInfo and MyHandler read them later, so
	 * onClick must fill them before postSelfInfo runs. On each confirm, minesex is overwritten
	 * with "0", "1" or "2".
	 */
	private String minename, minephone, minesex = "-1", license_num;
	/**
	 * Only the file name of the current head picture inside Constants.MYINFOPATH, not a full path;
	 * while it is empty, postSelfInfo sends an empty head.
	 */
	private String headpicpath;
	/**
	 * loadInfoProgress is shown while fetching the profile and progressDialog while posting; each
	 * is closed through prodialogdis.
	 */
	private ProgressDialog loadInfoProgress, progressDialog;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.self_center_personinfo_activity_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.img_personinfo_pic:
			creatPicDialog();
			break;
		case R.id.tv_confirm:
			// The trimmed phone is saved under "owner_phone" before any check runs, so it is kept
			// even when a later check rejects the form.
			minename = edit_personinfo_name.getText().toString().trim();
			minephone = tv_phone.getText().toString().trim();
			ConfigManager.put(mActivity, "owner_phone", minephone);
			license_num = edit_personinfo_license_num.getText().toString().trim();
			// If neither radio button is checked, sex becomes "2".
			if (rb_personinfo_boy.isChecked()) {
				minesex = "0";
			} else if (rb_personinfo_girl.isChecked()) {
				minesex = "1";
			} else {
				minesex = "2";
			}

			if (minesex == "-1") {
				showToask("请您输入性别");
				return;
			}
			// Checks run in this order: name empty, phone empty, name format, licence empty, phone
			// format, licence format. The first failure shows a toast and returns without posting.
			if (minename == null || minename.equals("")) {
				showToask("请您输入姓名");
				return;
			}

			if (minephone == null || minephone.equals("")) {
				showToask("请您输入手机号码");
				return;
			}
			if (!InputVerifyUtil.verifyName(minename)) {
				showToask("姓名只能为20位以内中文或英文字母");
				return;
			}
			if (TextUtils.isEmpty(license_num)) {
				showToask("请您输入驾驶证号");
				return;
			}
			if (!InputVerifyUtil.verifyPhoneno(minephone)) {
				showToask("手机号输入有误");
				return;
			}
			if (!InputVerifyUtil.verifyLicenseno(license_num)) {
				showToask("驾驶证号输入有误");
				return;
			}
			postSelfInfo();
			break;
		default:
			break;
		}

	}

	@Override
	public void initView() {
		iv_after_head_bg = (ImageView) findViewById(R.id.iv_after_head_bg);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		edit_personinfo_name = (EditText) findViewById(R.id.edit_personinfo_name);
		rb_personinfo_boy = (RadioButton) findViewById(R.id.rb_personinfo_boy);
		rb_personinfo_girl = (RadioButton) findViewById(R.id.rb_personinfo_girl);
		tv_phone = (EditText) findViewById(R.id.tv_phone);
		edit_personinfo_license_num = (EditText) findViewById(R.id.edit_personinfo_license_num);

		iv_return.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The handler must exist before any post can succeed, because the post's success callback
		// sends to it.
		handler = new MyHandler();
		getSelfInfo();
	}

	public void getSelfInfo() {
		// The GET URL carries userid, appkey and sn, the MD5 of appkey, secret and userid joined
		// together; postSelfInfo signs its request the same way.
		new AsyncHttpUtil(mActivity).get_RequestHttp(
				Constants.URL + "getpersonalinfor" + "?userid="
						+ ConfigManager.getString(mActivity, "userid", "") + "&appkey=" + "YOUR_APP_KEY" + "&sn="
						+ CipherUtil.encodeByMD5(
								"YOUR_APP_KEY" + "YOUR_SIGN_SECRET" + ConfigManager.getString(mActivity, "userid", "")),
				new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");
						System.out.println("获取个人信息返回串=" + json_str.toString());

						// A resultcode of 1 means success; any other code shows the server's
						// resdes text instead.
						if (resultcode == 1) {
							try {
								JSONObject object = new JSONObject(json_str);
								// optString returns an empty string for a missing key, so the
								// TextUtils checks below skip absent fields and leave those views
								// unchanged.
								String headurl = object.optString("headurl");
								String name = object.optString("name");
								phone = object.optString("phone");
								String sex = object.optString("sex");
								String driverlicenseno = object.optString("driverlicenseno");

								// Caches the loaded values under the same keys that MyHandler
								// overwrites after a successful submit.
								ConfigManager.put(mActivity, "info_name", name);
								ConfigManager.put(mActivity, "info_sex", sex);
								tv_phone.setInputType(InputType.TYPE_CLASS_PHONE);
								ConfigManager.put(mActivity, "info_driver_license_num", driverlicenseno);

								// Only URLs starting with "http" are downloaded. The local file
								// name is the current time to the second in yyyyMMdd_HHmmss form
								// plus ".jpg".
								if (!TextUtils.isEmpty(headurl) && headurl.startsWith("http")) {
									final DateFormat myformat = new DateFormat();
									final String curtimestr = myformat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)).toString() + ".jpg";
									getPic(curtimestr, headurl, 1);
								}

								if (!TextUtils.isEmpty(name)) {
									edit_personinfo_name.setText(name);
								}

								// "0" checks the boy button and "1" the girl button; any other
								// value leaves both buttons as they were.
								if (!TextUtils.isEmpty(sex)) {
									if (sex.equals("0")) {
										rb_personinfo_boy.setChecked(true);
										rb_personinfo_girl.setChecked(false);
									} else if (sex.equals("1")) {
										rb_personinfo_boy.setChecked(false);
										rb_personinfo_girl.setChecked(true);
									}
								}
								if (!TextUtils.isEmpty(phone)) {
									tv_phone.setText(phone);
								}

								if (!TextUtils.isEmpty(driverlicenseno)) {
									edit_personinfo_license_num.setText(driverlicenseno);
								}

							} catch (Exception e) {
								// On a parse error the dialog is closed here and again after the
								// if block below.
								prodialogdis(loadInfoProgress);
								e.printStackTrace();
							}
						} else {
							showToask(resdes);
						}
						prodialogdis(loadInfoProgress);
					}

					@Override
					public void onStart() {
						// The dialog reference is kept so onSuccess and onFailure can close it.
						loadInfoProgress = Self_Center_PersonInfoActivity.this.showProgress("获取个人信息，请稍后！");
					}

					@Override
					public void onFailure() {
						prodialogdis(loadInfoProgress);
					}
				});
	}
	
	/**
	 * Downloads url into filename and passes index through to downFile. Only a successful download
	 * points headpicpath at the new file; a failed one leaves the previous value.
	 */
	public void getPic(final String filename, final String url, final int index) {
		new AsyncHttpUtil(mActivity).downFile(url, filename, new AsyncHttpUtil.AsynyDownloadInterface() {
			
			@Override
			public void onSuccess(Bundle bundle) {
				headpicpath = filename;
				
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onProgress(int totalSize, int bytesWritten) {
				
			}
			
			@Override
			public void onFailure() {
				
			}
		}, index);
	}

	/**
	 * 上传图片dialog
	 */
	public void creatPicDialog() {
		// Builds a three-choice dialog: camera, gallery or cancel. It is kept in alertDialog so
		// each choice can dismiss it before acting.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.dialog_picture_layout, null);
		TextView txt_dp_takepic = (TextView) layout.findViewById(R.id.txt_dp_takepic);
		TextView txt_dp_choose = (TextView) layout.findViewById(R.id.txt_dp_choose);
		TextView txt_dp_cancle = (TextView) layout.findViewById(R.id.txt_dp_cancle);

		txt_dp_takepic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// The camera intent gives no output URI, so the photo comes back as a bitmap in
				// the "data" extra, which onActivityResult reads.
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(camera, CAMERA);
			}
		});
		txt_dp_choose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				final Intent picture = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picture, PICTURE);

			}
		});
		txt_dp_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		builder.setView(layout);
		alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery result: the picked URI is queried for the MediaStore DATA column to get a file
		// path to decode.
		if (requestCode == PICTURE && resultCode == Activity.RESULT_OK && null != data) {// 访问相册完成回调
			try {
				Uri selectedImage = data.getData();
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePathColumns[0]);
				String picturePath = c.getString(columnIndex);
				c.close();
				final DateFormat myformat = new DateFormat();
				final String curtimestr = myformat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)).toString() + ".jpg";
				// Scales to exactly 128x128 without keeping the aspect ratio, with filtering off.
				Bitmap newbitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(picturePath), 128, 128, false);
				FileOutputStream stream = null;
				// Each pick writes a new file named from the current time, so earlier pictures
				// stay in the folder.
				File file = new File(Constants.MYINFOPATH, curtimestr);
				try {
					stream = new FileOutputStream(file);
					newbitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						stream.flush();
						stream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Only the name is stored; postSelfInfo rebuilds the path from
				// Constants.MYINFOPATH.
				headpicpath = curtimestr;
				finalBitmap.display(img_personinfo_pic, Constants.MYINFOPATH + curtimestr);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == CAMERA && resultCode == Activity.RESULT_OK && null != data) {// 使用相机返回
			try{
				final DateFormat myformat = new DateFormat();
				final String curtimestr = myformat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)).toString() + ".jpg";
				// Camera result: the bitmap from the "data" extra goes through the same 128x128
				// JPEG step as the gallery branch.
				Bitmap newbitmap = Bitmap.createScaledBitmap((Bitmap) data.getExtras().get("data"), 128, 128, false);
				FileOutputStream stream = null;
				File file = new File(Constants.MYINFOPATH, curtimestr);
				try {
					stream = new FileOutputStream(file);
					newbitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						stream.flush();
						stream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	
				headpicpath = curtimestr;
				finalBitmap.display(img_personinfo_pic, Constants.MYINFOPATH + curtimestr);
				// The head background view is made visible only in the camera branch.
				iv_after_head_bg.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void postSelfInfo() {
		// head stays an empty string when no picture was downloaded or chosen.
		String content_head = "";
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			if (!TextUtils.isEmpty(headpicpath)) {
				File fileImage_head = new File(Constants.MYINFOPATH, headpicpath);
				// The "head" value is whatever MyUtil.getFileStr returns for the saved picture
				// file.
				content_head = MyUtil.getFileStr(mActivity, fileImage_head);
			}

			jsonObject.put("head", content_head);
			jsonObject.put("driverlicenseno", license_num);
			jsonObject.put("userid", ConfigManager.getString(mActivity, "userid", ""));
			jsonObject.put("name", minename);
			jsonObject.put("phone", minephone);
			jsonObject.put("sex", minesex);
			jsonObject.put("appkey", "YOUR_APP_KEY");
			jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_SIGN_SECRET" + ConfigManager.getString(mActivity, "userid", "")));

			// The whole JSON text is URL-encoded as UTF-8 and sent as the body; if any step above
			// throws, entity stays null and the request is still made with it.
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
			System.out.println("提交个人信息请求串：" + jsonObject.toString());
		
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL + "personalinfor", entity, new AsyncHttpUtil.AsynyHttpInterface() {

			@Override
			public void onSuccess(Bundle bundle) {
				int resultcode = bundle.getInt("resultcode");
				String resdes = bundle.getString("resdes");
				String json_str = bundle.getString("json_str");
				System.out.println("提交个人信息返回串:" + json_str);
				if (resultcode == 1) {
					// Success is handed to MyHandler as message 0x2352, the only message it acts
					// on.
					handler.sendEmptyMessage(0x2352);
				} else {
					showToask(resdes);
				}

				prodialogdis(progressDialog);
			}

			@Override
			public void onStart() {
				progressDialog = showProgress("正在提交个人信息...");
			}

			@Override
			public void onFailure() {
				prodialogdis(progressDialog);
				// A network failure shows a retry-later toast after closing the dialog.
				showToask("网络不给力，请稍后重试");
			}
		});
	}

	/**
	 * Inner class, so it reads the activity's form fields directly; initData creates it.
	 */
	public class MyHandler extends Handler {
		public MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x2352:
				showToask("个人信息设置成功");
				// Replaces the cached name, sex and licence with the values the server accepted;
				// the phone was already saved when confirm was tapped.
				ConfigManager.put(mActivity, "info_name", minename);
				ConfigManager.put(mActivity, "info_sex", minesex);
				ConfigManager.put(mActivity, "info_driver_license_num", license_num);
				// Closes the screen once the values have been saved.
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	}
}
