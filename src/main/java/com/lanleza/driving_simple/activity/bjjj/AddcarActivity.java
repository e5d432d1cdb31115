/*
 * Collects a vehicle's type, plate prefix, plate tail and engine number, then posts them to the
 * server's carinfo endpoint. onCreate loads car types once from a JSON array stored in
 * ConfigManager under cartype_list. They go into two parallel lists: display names for the picker,
 * and CarTypeInfo beans for turning the chosen name back into a code at submit. Choosing a type
 * also sets the plate prefix, and the prefix grid cannot be opened while one of the two fixed
 * prefixes is shown. On confirm the fields are read, checked by checkInputValid, and only then
 * sent by request_Driveinfo, whose result code 1 closes the screen with result 1.
 */
package com.lanleza.driving_simple.activity.bjjj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.adapter.ExposeAddressAdapter;
import com.lanleza.driving_simple.bean.CarTypeInfo;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.GsonUtil;
import com.lanleza.driving_simple.util.InputVerifyUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加车辆信息界面
 */
public class AddcarActivity extends Activity implements View.OnClickListener {

	private ImageView iv_return;// 返回按钮
	private EditText tv_addcar_type;// 车辆类型
	private ImageView tv_addcar_type1;//箭头
	private Button btn_carinfo_engine;// 右侧的帮助按钮
	private EditText et_addcar_enginenum;// 发动机号输入框
	/**
	 * Shared by the engine help, car type and plate prefix dialogs; each show replaces it, so the
	 * dismiss calls in the item listeners act on whichever dialog was opened last.
	 */
	private Dialog dialog;
	private ProgressDialog progressDialog;// 进度提示框
	private LinearLayout re_addcar_type;
	private Button btn_addcar_carinfo_confirm;// 提交车辆信息
	private TextView iv_addcar_img;// 城市名称
	private EditText et_addcar_num;// 车牌号
	private Handler handler;
	private String flag;
	private PopupWindow popupWindow;// 车辆类型选择弹出框
	private ListView addcar_list;// 车辆类型选择弹出窗口
	private MycartypAdapter adapter;
	/**
	 * Index-aligned with carTypes: position i holds carTypes.get(i).name, and request_Driveinfo
	 * relies on that to map a chosen name back to its code.
	 */
	private List<String> carTypeObjects = new ArrayList<String>();
	private List<CarTypeInfo> carTypes = new ArrayList<CarTypeInfo>();
	/**
	 * Keeps its previous value, null at first, when no stored type name matches the chosen text.
	 */
	private String car_type_code;// 车辆分类代码
	private String car_type_name;// 车辆分类名称
	private String carnum_head;// 车牌头
	private String carnum_tail;// 车牌尾号
	/**
	 * Prefix plus tail, e.g. prefix "京" and tail "A12345" give "京A12345".
	 */
	private String carno;
	private String engine_num;// 发动机号
	private TextView tv_addcar_cancle;
	private TextView tv_addcar_selected;
	/**
	 * Rebuilt on every carAddress call; the grid's item listener indexes into it, so it must hold
	 * exactly what the grid shows.
	 */
	ArrayList<String> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addcar_layout);
		initData();
		initView();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:// 返回按钮
			finish();
			break;
		// The whole type row and the type field itself open the same picker.
		case R.id.re_addcar_type:
			showDialog();
			break;
		case R.id.tv_addcar_type:// 车辆类型选择
			showDialog();
			break;
		case R.id.iv_addcar_img:// 城市名称--->城市简称
			// Embassy and Hong Kong/Macau types force the prefixes "使" and "粤" in showDialog, so
			// the grid stays closed while either is shown.
			String carnoPrefix = iv_addcar_img.getText().toString().trim();
			// 使馆车和港澳车的车牌头固定，不可选择
			if (!"使".equals(carnoPrefix) && !"粤".equals(carnoPrefix)) {
				carAddress();
			}
			break;
		case R.id.btn_carinfo_engine:// 输入框后的帮助
			Image_Dialog();
			break;
		case R.id.btn_addcar_carinfo_confirm:// 提交车辆信息
			// These fields are filled only here and are what checkInputValid and request_Driveinfo
			// read, so they must be captured before either runs.
			car_type_name = tv_addcar_type.getText().toString().trim();
			carnum_head = iv_addcar_img.getText().toString().trim();
			carnum_tail = et_addcar_num.getText().toString().trim();
			carno = carnum_head + carnum_tail;
			engine_num = et_addcar_enginenum.getText().toString().trim();
			if (checkInputValid()) {
				// 如果车辆信息填写符合规则
				request_Driveinfo();
			}
			break;
		}
	}
	/**
	 * Shows a full-width transparent dialog with the image marking where the engine number is
	 * found.
	 */
	private void Image_Dialog() {
		dialog = new Dialog(this);
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.carinfo_imghelp_layout);
		ImageView img_pic = (ImageView) window.findViewById(R.id.img_pic);
		img_pic.setImageResource(R.drawable.prompt_engine);
		dialog.show();
	}

	/**
	 * If the stored string is empty or not a JSON array, the constructor throws and both lists
	 * stay empty, so the picker shows no rows.
	 */
	protected void initData() {
		handler = new Myhandler();
		carTypeObjects.clear();
		carTypes.clear();
		String carTypeArray = ConfigManager.getString(this, "cartype_list", "");
		try {
			JSONArray carTypeJsonArray = new JSONArray(carTypeArray);
			if (carTypeJsonArray != null && carTypeJsonArray.length() > 0) {
				for (int i = 0; i < carTypeJsonArray.length(); i++) {
					// If parsing an element fails, the exception is thrown before either add, so
					// the two lists always keep the same length.
					CarTypeInfo carTypeInfo = GsonUtil.jsonToBean(carTypeJsonArray.optString(i), CarTypeInfo.class);
					carTypeObjects.add(carTypeInfo.name);
					carTypes.add(carTypeInfo);
				}
			}
		} catch (Exception e) {
			//处理异常，jsonarray为空            
		}
	}

	/**
	 * Opens the car type list as a full-width dialog; a pick fills the type field and sets the
	 * plate prefix from the type name.
	 */
	private void showDialog(){
		View view = getLayoutInflater().inflate(R.layout.carttype_layout_item, null);
		addcar_list = (ListView)view.findViewById(R.id.addcar_list);
		adapter = new MycartypAdapter(AddcarActivity.this, carTypeObjects);
		addcar_list.setAdapter(adapter);
		addcar_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				String selectedCarType = adapter.getItem(position);
				// Embassy cars get "使", Hong Kong and Macau entry cars get "粤", every other type
				// resets the prefix to "京".
				if ("使馆汽车".equals(selectedCarType)) {
					iv_addcar_img.setText("使");
				}else if("香港入出境车".equals(selectedCarType) || "澳门入出境车".equals(selectedCarType))
				{
					iv_addcar_img.setText("粤");
				}else{
					iv_addcar_img.setText("京");
				}
				tv_addcar_type.setText(selectedCarType);
				// Opaque black in ARGB.
				tv_addcar_type.setTextColor(0xff000000);
				// The listener reads the dialog field at click time, and by then it holds the
				// dialog created below.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(this,R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	/**
	 * 初始化控件
	 */
	protected void initView() {
		// 返回按钮
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		tv_addcar_type1 = (ImageView) findViewById(R.id.tv_addcar_type1);
		// 车辆类型选择
		tv_addcar_type = (EditText) findViewById(R.id.tv_addcar_type);
		tv_addcar_type.setOnClickListener(this);
		// 城市名称--->城市简称
		iv_addcar_img = (TextView) findViewById(R.id.iv_addcar_img);
		// 车牌号的输入框
		et_addcar_num = (EditText) findViewById(R.id.et_addcar_num);
		// Uppercases the plate number when the last character typed is a lowercase ASCII letter
		// (codes 97 to 122).
		et_addcar_num.addTextChangedListener(new TextWatcher() {
			String temp;
			/**
			 * 编辑框文本改变
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			/**
			 * 编辑框内容改变之前
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				try {
					temp = s.toString().trim();
					// On empty text this becomes substring(-1, 0) and throws; the catch below
					// swallows it, so nothing happens.
					String tem = temp.substring(temp.length() - 1, temp.length());
					char[] temp2 = tem.toCharArray();
					int mid = temp2[0];
					if (mid >= 97 && mid <= 122) {
						// Runs 300 ms later and reads the watcher's temp field at that moment, so
						// text typed in between is also uppercased. Example: "a12b" becomes
						// "A12B". The rewrite fires this watcher again, but the last character is
						// then uppercase, so it does not repeat. A lowercase letter inserted
						// mid-text is not caught while the last character is not a lowercase
						// letter.
						new Handler().postDelayed(new Runnable() {
							@SuppressLint("DefaultLocale")
							public void run() {
								et_addcar_num.setText(temp.toUpperCase());
								// Puts the cursor at the end, since setText would otherwise reset
								// it.
								et_addcar_num.setSelection(temp.length());
							}
						}, 300);
					}
				} catch (Exception e) {
				}
			}
		});
		// 发动机号输入框
		et_addcar_enginenum = (EditText) findViewById(R.id.et_addcar_enginenum);
		// Same delayed uppercasing as the plate field, applied to the engine number.
		et_addcar_enginenum.addTextChangedListener(new TextWatcher() {
			String temp;
			/**
			 * 编辑框内容改变
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			/**
			 * 编辑框改变之前
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			/**
			 * 编辑框改变之后
			 */
			@Override
			public void afterTextChanged(Editable s) {
				try {
					temp = s.toString().trim();
					String tem = temp.substring(temp.length() - 1, temp.length());
					// 将获取到的字符转换成ASCII码
					char[] temp2 = tem.toCharArray();
					int mid = temp2[0];
					// 如果ASCII码在a-z之间
					if (mid >= 97 && mid <= 122) {
						new Handler().postDelayed(new Runnable() {
							@SuppressLint("DefaultLocale")
							public void run() {
								// 转换成大写字母
								et_addcar_enginenum.setText(temp.toUpperCase());
								et_addcar_enginenum.setSelection(temp.length());
							}
						}, 300);
					}
				} catch (Exception e) {
				}
			}
		});
		// 提示用户发动机号的位置，帮助按钮
		btn_carinfo_engine = (Button) findViewById(R.id.btn_carinfo_engine);
		re_addcar_type = (LinearLayout) findViewById(R.id.re_addcar_type);
		// 提交车辆认证信息按钮
		btn_addcar_carinfo_confirm = (Button) findViewById(R.id.btn_addcar_carinfo_confirm);
		// 设置一些监听器
		tv_addcar_type.setOnClickListener(this);
		tv_addcar_type1 = (ImageView) findViewById(R.id.tv_addcar_type1);
		iv_addcar_img.setOnClickListener(this);
		btn_carinfo_engine.setOnClickListener(this);
		re_addcar_type.setOnClickListener(this);
		btn_addcar_carinfo_confirm.setOnClickListener(this);
	}

	/**
	 * 创建选择弹出窗口，包含ListView
	 * 
	 * @param v
	 * @param objects
	 * @param type
	 */
	public void showSelectPopup(View v, List<String> objects, int type) {

		View pv = View.inflate(this, R.layout.popup_car_num, null);
		ListView lv_car_num = (ListView) pv.findViewById(R.id.lv_car_num);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, android.R.id.text1, objects);
		lv_car_num.setAdapter(adapter);
		lv_car_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				String selectedCarType = adapter.getItem(position);
				tv_addcar_type.setText(selectedCarType);
				tv_addcar_type.setTextColor(0xff000000);
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(pv, v.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
		// On older Android a PopupWindow needs a background set to dismiss on outside touches and
		// the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(v);
	}

	/**
	 * 车牌省份简称选择框
	 */
	private void carAddress(){
		// Opens a full-screen transparent grid of the plate prefixes in Constants.carno_list; a
		// tap writes the chosen prefix into the prefix view.
		dialog = new Dialog(this);
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.jjz_car_address);
		GridView gv_jjz_car_gridview = (GridView) window.findViewById(R.id.gv_jjz_car_gridview);
		list  = new ArrayList<String>();
		list.clear();
		for (int i = 0; i < Constants.carno_list.size(); i++) {
			list.add(Constants.carno_list.get(i));
		}
		ExposeAddressAdapter adapter = new ExposeAddressAdapter(this, list);
		gv_jjz_car_gridview.setAdapter(adapter);
		gv_jjz_car_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				iv_addcar_img.setText(list.get(position));
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 检查车辆信息输入是否合法
	 * 
	 * @return
	 */
	private boolean checkInputValid() {
		// Checks run in a fixed order: type, tail, engine number, then the tail format via
		// InputVerifyUtil. Only the first failure shows a toast. The prefix itself is never
		// checked.
		boolean valid = false;
		if (TextUtils.isEmpty(car_type_name)) {
			Toast.makeText(this, "请您选择车辆类型", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(carnum_tail)) {
			Toast.makeText(this, "请您输入车牌号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(engine_num)) {
			Toast.makeText(this, "请输入发动机号", Toast.LENGTH_SHORT).show();
		} else if (!InputVerifyUtil.verifyCarTailno1(carnum_tail)) {
			Toast.makeText(this, "车牌号输入有误", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Resolves the type code, builds the JSON body and posts it; the progress dialog is tied to
	 * the request's lifetime through the callbacks.
	 */
	public void request_Driveinfo() {
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			String userid = ConfigManager.getString(this, "userid", "");
			// Walks both lists by the same index; with duplicate names the first match wins.
			for (int i = 0; i < carTypeObjects.size(); i++) {
				String type_name = carTypes.get(i).name;
				if(car_type_name.equals(type_name)){
					car_type_code = carTypes.get(i).code;
					break;
				}
			}
			String xsz_num = "";
			String inscode = "";
			String insurance_company = "";
			jsonObject.put("userid", userid);
			// The signature is an MD5 of a fixed prefix joined with the user id, so an empty user
			// id still yields a value.
			jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_SIGN_SECRET" + userid));
			jsonObject.put("carno", carno);
			jsonObject.put("owner", ConfigManager.getString(this, "info_name", ""));
			jsonObject.put("engineno", engine_num);
			// Licence and insurance fields are always sent as empty strings from this screen.
			jsonObject.put("drivinglicenseno", xsz_num);
			jsonObject.put("inscode", inscode);
			jsonObject.put("insname", insurance_company);
			jsonObject.put("cartype", car_type_code);
			jsonObject.put("appkey", "YOUR_APP_KEY");
			// The whole JSON text is percent-encoded as UTF-8 before it becomes the body, e.g. "{"
			// becomes "%7B".
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
			System.out.println("发送登录请求串：" + jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// onStart stores the progress dialog in the field; both onSuccess and onFailure dismiss
		// it.
		new AsyncHttpUtil(this).post_RequestHttp(Constants.URL + "carinfo", entity,
				new AsyncHttpUtil.AsynyHttpInterface() {
			@Override
			public void onSuccess(Bundle bundle) {
				int resultcode = bundle.getInt("resultcode");
				String resdes = bundle.getString("resdes");
				String json_str = bundle.getString("json_str");
				// Code 1 means success: result 1 is handed to the caller and the activity
				// finishes. Any other code shows resdes, which the concatenation turns into "null"
				// when it is missing.
				if (resultcode == 1) {
					Intent intent = new Intent();
					System.out.println("........00000000000000......");
					setResult(1,intent);
					finish();
				} else {
					Toast.makeText(AddcarActivity.this, resdes + "",Toast.LENGTH_SHORT).show();
				}
				System.out.println("提交车辆信息返回串:" + json_str);
				// finish() does not return early, so the progress dialog is still dismissed after
				// a success.
				prodialogdis(progressDialog);
				if (resultcode == 1) {
					finish();
				}
			}
			@Override
			public void onStart() {
				progressDialog = showProgress("正在提交车辆信息...");
			}
			@Override
			public void onFailure() {
				prodialogdis(progressDialog);
				Toast.makeText(AddcarActivity.this, "网络不给力，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 提示进度框的消失 */
	public void prodialogdis(ProgressDialog progressDialog) {
		// Null-safe, since onFailure can run before onStart has created the dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** 实例化提示进度框 */
	public ProgressDialog showProgress(String message) {
		// Shown with an empty title; the caller must keep the returned dialog to dismiss it.
		return ProgressDialog.show(this, "", message);
	}

	/**
	 * Handles no message codes; every message falls through to the base Handler.
	 */
	public class Myhandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * Adapts the caller's list directly, which here is carTypeObjects itself, to rows of the
	 * item_cartype layout.
	 */
	class MycartypAdapter extends BaseAdapter{
		private Context context;
		private List<String> list;

		public MycartypAdapter(Context context, List<String> list) {
			super();
			this.context = context;
			this.list = list;
		}
		@Override
		public int getCount() {
			// An empty list gives zero rows, so the type dialog opens empty.
			return list.size();
		}

		@Override
		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on each call and ignores convertView, so no rows are recycled.
			View view = LayoutInflater.from(context).inflate(R.layout.item_cartype,null);
			TextView mTextView = (TextView)view.findViewById(R.id.tv_item);
			mTextView.setText(list.get(position));
			return view;
		}
	}
}
