/*
 * Collects the user's name, sex, driving licence number and an optional head photo, and posts them
 * to the "personalinfor" endpoint; the phone number shown is read from stored config. The photo
 * comes from the camera or the gallery through creatPicDialog and onActivityResult. It is scaled
 * to 128x128, saved as a timestamped JPEG under Constants.MYINFOPATH, and its file name is kept in
 * headpicpath for request_IdCard to read. When the server answers with resultcode 1, the HTTP
 * callback posts HANDLER_SUCCESS to MyHandler, which stores the submitted values in ConfigManager
 * and opens CarInfoActivity.
 */
package com.lanleza.driving_simple.activity;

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
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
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

public class Register_Mine_PersonInfoActivity extends BaseActivity implements OnClickListener {

	private ImageView iv_return, img_personinfo_pic;
	private EditText edit_personinfo_name, edit_personinfo_license_num;
	private RadioButton rb_personinfo_boy, rb_personinfo_girl;
	private TextView tv_phone;
	private Button btn_personinfo_confirm, btn_personinfo_pass;
	
	private String minename, minephone, license_num;
	/**
	 * The confirm click sets this to "0" for boy, "1" for girl, or "2" when neither radio button
	 * is checked.
	 */
	private String minesex = "-1";
	/**
	 * Holds only the file name, relative to Constants.MYINFOPATH, and stays null until a photo is
	 * saved; while it is empty, request_IdCard sends an empty "head".
	 */
	private String headpicpath;
	
	private AlertDialog alertDialog;
	/**
	 * CAMERA and PICTURE are the request codes that let onActivityResult tell a camera shot from a
	 * gallery pick.
	 */
	private static int CAMERA = 101;
	private static int PICTURE = 102;
	private ProgressDialog progressDialog;
	/**
	 * Created in initData; the HTTP success callback reaches MyHandler only through this field.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_mine_personinfo_activity_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes Back, so the screen can only be left through iv_return or
			// the two buttons.
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.img_personinfo_pic:
			creatPicDialog();
			break;
		// The fields are read fresh on each click and checked in order. The first failing check
		// shows its toast and stops, and request_IdCard runs only when every check passes.
		case R.id.btn_personinfo_confirm:
			minename = edit_personinfo_name.getText().toString().trim();
			minephone = tv_phone.getText().toString().trim();
			license_num = edit_personinfo_license_num.getText().toString().trim();
			if(rb_personinfo_boy.isChecked()){
				minesex = "0";
			} else if(rb_personinfo_girl.isChecked()){
				minesex = "1";
			} else {
				minesex = "2";
			}
			if(minesex == "-1"){
				showToask("请您输入性别");
			} else if(minename == null || minename.equals("")){
				showToask("请您输入姓名");
			} else if(minephone == null || minephone.equals("")){
				showToask("请您输入手机号码");
			} else if(!InputVerifyUtil.verifyName(minename)){
				showToask("姓名只能为20位以内中文或英文字母");
			} else if(TextUtils.isEmpty(license_num)){
				showToask("请您输入驾驶证号");
			} else if(!InputVerifyUtil.verifyPhoneno(minephone)){
				showToask("手机号输入有误");
			} else if(!InputVerifyUtil.verifyLicenseno(license_num)){
				showToask("驾驶证号输入有误");
			} else {
				request_IdCard();
			}
			break;
		case R.id.btn_personinfo_pass:
			Intent intent_main = new Intent(mActivity, FirstPagerAcitivty.class);
			// With CLEAR_TOP, if FirstPagerAcitivty is already in the task, the activities above
			// it are removed; this activity does not call finish itself.
			intent_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent_main);
			break;

		default:
			break;
		}
	}

	@Override
	public void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		img_personinfo_pic = (ImageView) findViewById(R.id.img_personinfo_pic);
		edit_personinfo_name = (EditText) findViewById(R.id.edit_personinfo_name);
		rb_personinfo_boy = (RadioButton) findViewById(R.id.rb_personinfo_boy);
		rb_personinfo_girl = (RadioButton) findViewById(R.id.rb_personinfo_girl);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		edit_personinfo_license_num = (EditText) findViewById(R.id.edit_personinfo_license_num);
		btn_personinfo_confirm = (Button) findViewById(R.id.btn_personinfo_confirm);
		btn_personinfo_pass = (Button) findViewById(R.id.btn_personinfo_pass);
		iv_return.setOnClickListener(this);
		img_personinfo_pic.setOnClickListener(this);
		btn_personinfo_confirm.setOnClickListener(this);
		btn_personinfo_pass.setOnClickListener(this);
		img_personinfo_pic.setOnClickListener(this);
		// The phone comes from config key "owner_phone" with default "". If it is missing,
		// confirming always stops at the "请您输入手机号码" toast.
		tv_phone.setText(ConfigManager.getString(mActivity, "owner_phone", ""));
	}

	@Override
	public void initData() {
		handler = new MyHandler();
	}
	
	/**
	 * Each of the three options dismisses the dialog before acting, which is why the listeners
	 * read the alertDialog field.
	 */
	public void creatPicDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.dialog_picture_layout, null);
		TextView txt_dp_takepic = (TextView) layout.findViewById(R.id.txt_dp_takepic);
		TextView txt_dp_choose = (TextView) layout.findViewById(R.id.txt_dp_choose);
		TextView txt_dp_cancle = (TextView) layout.findViewById(R.id.txt_dp_cancle);
		txt_dp_takepic.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				// No output URI is supplied, so the camera returns only a small bitmap in the
				// "data" extra, which the CAMERA branch reads.
				Intent camera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(camera, CAMERA);
			}
		});
		txt_dp_choose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				Intent picture = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picture, PICTURE);
			}
		});
		txt_dp_cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		builder.setView(layout);
		// The listeners above read this field, which is set here before the dialog is
		// shown.
		alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches name the file from "yyyyMMdd_HHmmss", giving 15 characters plus ".jpg".
		// Two photos saved within the same second get the same name, and the second overwrites the
		// first.
		if (requestCode == PICTURE && resultCode == RESULT_OK) {
			if (data != null) {
				try {
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.MediaColumns.DATA };
					// The media store is queried for the DATA column so that
					// BitmapFactory.decodeFile receives a file-system path instead of a content
					// URI.
					Cursor c = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
					String picturePath;
					try {
						c.moveToFirst();
						int columnIndex = c.getColumnIndex(filePathColumn[0]);
						picturePath = c.getString(columnIndex);
					} finally {
						c.close();
					}
					// 新建 文件名
					DateFormat df = new DateFormat();
					String name = df.format("yyyyMMdd_HHmmss",Calendar.getInstance(Locale.CHINA)) + ".jpg";
					
					Bitmap newbitmap = BitmapFactory.decodeFile(picturePath);
					int newWidth = 128;
					int newHeight = 128;
					// The image is stretched to exactly 128x128 whatever its shape; a 400x300
					// image loses its 4:3 ratio, and filter=false skips smoothing.
					newbitmap = Bitmap.createScaledBitmap(newbitmap, newWidth,newHeight, false);
					
					FileOutputStream fout = null;
					File file = new File(Constants.MYINFOPATH, name);
					boolean saved = false;
					try {
						fout = new FileOutputStream(file);
						// compress returns true only when the JPEG was written; if opening the
						// stream throws, saved stays false.
						saved = newbitmap.compress(Bitmap.CompressFormat.JPEG, 95, fout);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							fout.flush();
							fout.close();
						} catch (Exception e) {
							// A failed flush or close also counts as unsaved, so a partly written
							// file is never used.
							saved = false;
							e.printStackTrace();
						}
					}
					// On failure, headpicpath keeps its previous value and the displayed image
					// does not change.
					if (!saved) {
						return;
					}
					
					// headpicpath changes only after a successful save, so request_IdCard reads a
					// file that exists on disk.
					headpicpath = name;
					finalBitmap.display(img_personinfo_pic, Constants.MYINFOPATH+ name);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == CAMERA && resultCode == RESULT_OK) {
			if (data != null) {
				try {
					// 新建 文件名
					DateFormat df = new DateFormat();
					String name = df.format("yyyyMMdd_HHmmss",Calendar.getInstance(Locale.CHINA)) + ".jpg";
					Bundle bundle = data.getExtras();
					// The "data" extra is the camera's thumbnail Bitmap.
					Bitmap newbitmap = (Bitmap) bundle.get("data");
					int newWidth = 128;
					int newHeight = 128;
					newbitmap = Bitmap.createScaledBitmap(newbitmap, newWidth,newHeight, false);
					
					FileOutputStream fout = null;
					File file = new File(Constants.MYINFOPATH, name);
					boolean saved = false;
					try {
						fout = new FileOutputStream(file);
						saved = newbitmap.compress(Bitmap.CompressFormat.JPEG, 95, fout);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							fout.flush();
							fout.close();
						} catch (Exception e) {
							saved = false;
							e.printStackTrace();
						}
					}
					if (!saved) {
						return;
					}
					
					headpicpath = name;
					finalBitmap.display(img_personinfo_pic, Constants.MYINFOPATH + name);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public class MyHandler extends Handler {
		
		/**
		 * Only HANDLER_SUCCESS is acted on. Because the Handler was built with the no-arg
		 * constructor, this runs on the looper of the thread that called initData.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDLER_SUCCESS:
				// These are the values checked at the most recent confirm click, because
				// request_IdCard sends the same fields.
				ConfigManager.put(mActivity, "info_name", minename);
				ConfigManager.put(mActivity, "info_sex", minesex);
				ConfigManager.put(mActivity, "info_driver_license_num", license_num);
				Intent intent_main = new Intent(mActivity, CarInfoActivity.class);
				intent_main.putExtra("type", "CARINFO_LOGIN");
				startActivity(intent_main);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	
	/**
	 * Builds the JSON request body; any exception while building it, including reading the photo,
	 * prints the stack trace and returns without sending anything.
	 */
	public void request_IdCard(){
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		String content_head = "";
		try {
			if (!TextUtils.isEmpty(headpicpath)) {
				File fileImage_head = new File(Constants.MYINFOPATH, headpicpath);
				content_head = MyUtil.getFileStr(mActivity, fileImage_head);
			}
			jsonObject.put("head", content_head);
			jsonObject.put("driverlicenseno", license_num);
			jsonObject.put("userid", ConfigManager.getString(mActivity, "userid", ""));
			jsonObject.put("name", minename);
			jsonObject.put("phone", minephone);
			jsonObject.put("sex", minesex);
			
			jsonObject.put("appkey", "YOUR_APP_KEY");
			// "sn" is the MD5 of the app key, app secret and userid concatenated in that order;
			// userid defaults to "" when it is not stored.
			jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + ConfigManager.getString(mActivity, "userid", "")));
			
			// The whole JSON text is URL-encoded as UTF-8 before being wrapped as the request
			// body.
			entity = new StringEntity(URLEncoder.encode(
					jsonObject.toString(), "UTF-8"));
			System.out.println("提交个人信息请求串："+jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL
				+ "personalinfor", entity, new AsyncHttpUtil.AsynyHttpInterface() {
			@Override
			public void onSuccess(Bundle bundle) {
				int resultcode = bundle.getInt("resultcode");
				String resdes = bundle.getString("resdes");
				String json_str = bundle.getString("json_str");
				System.out.println("提交个人信息返回串:"+json_str);
				// Only resultcode 1 counts as success; any other code shows the server's "resdes"
				// text as a toast.
				if (resultcode == 1) {
					handler.sendEmptyMessage(Constants.HANDLER_SUCCESS);
				} else {
					showToask(resdes);
				}
				// The progress dialog created in onStart is dismissed on both the success path and
				// the failure path.
				prodialogdis(progressDialog);
			}

			@Override
			public void onStart() {
				progressDialog = showProgress("正在提交个人信息...");
			}

			@Override
			public void onFailure() {
				prodialogdis(progressDialog);
				showToask("网络不给力，请稍后重试");
			}
		});
	}

}
