/*
 * Lists the images recorded for an accident. initData parses the JSON array string in the
 * "accidentimagelist" extra, turning each element into an AccidentImageInfo with its type, date,
 * address and URL. The resulting list is bound through AccidentImageListAdapter to the list view
 * that initView looked up, so initView has to run first. A missing or empty extra, or an array
 * with no elements, gives a long toast, and malformed JSON is only printed, leaving the list
 * empty.
 */
package com.lanleza.driving_simple.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.adapter.AccidentImageListAdapter;
import com.lanleza.driving_simple.bean.AccidentImageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccidentImageActivity extends BaseActivity implements OnClickListener {

	private ListView lv_accident_image;
	private ImageView iv_return;
	private AccidentImageListAdapter accidentImageListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accident_image_list_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void initView() {
		lv_accident_image = (ListView) findViewById(R.id.lv_accident_image);
		iv_return = (ImageView) this.findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
	}

	@Override
	public void initData() {
		ArrayList<AccidentImageInfo> mylist = new ArrayList<AccidentImageInfo>();
		String str_list = getIntent().getStringExtra("accidentimagelist");
		if (TextUtils.isEmpty(str_list)) {
			Toast.makeText(getApplicationContext(), "没有事故影像信息", Toast.LENGTH_LONG).show();
		} else {
			try {
				JSONArray jsonArray = new JSONArray(str_list);
				// An array like [] parses without error but holds nothing, so it gets the same
				// toast as a missing extra.
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						AccidentImageInfo accidentImageInfo = new AccidentImageInfo();
						// Missing keys become empty strings through optString, so each element
						// yields an entry, even one with blank fields.
						accidentImageInfo.setAccidentImageType(jsonObject.optString("imagetype"));
						accidentImageInfo.setAccidentImageTime(jsonObject.optString("imagedate"));
						accidentImageInfo.setAccidentImageLocation(jsonObject.optString("imageaddress"));
						accidentImageInfo.setAccidentImageURL(jsonObject.optString("imageurl"));
						mylist.add(accidentImageInfo);
					}
					
					accidentImageListAdapter = new AccidentImageListAdapter(getApplicationContext(), mylist);
					lv_accident_image.setAdapter(accidentImageListAdapter);
					
				} else {
					Toast.makeText(getApplicationContext(), "没有事故影像信息", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
}
