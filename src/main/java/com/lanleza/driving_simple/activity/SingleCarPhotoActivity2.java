/*
 * Runs the photo-and-video step of a single-car accident as a grid of slots, each a PhotoInfos row
 * stored with FinalDb under the current car type and held in the slots map by grid position. A
 * click picks an action from the row's imgstate: take a required photo, view or retake a photo,
 * add another photo, play a video or record one. The camera, viewer and recorder activities answer
 * through onActivityResult, which updates the rows, starts an upload and redraws the grid. The
 * clicked position is kept in clickedPosition, saved across recreation, so each result can find
 * its slot, and confirm checks the first four slots before posting a state change.
 */
package com.lanleza.driving_simple.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanleza.bjjj_driving.R;
import com.lanleza.bjjj_driving.service.UploadPicService2;
import com.lanleza.bjjj_driving.service.UploadVideoService;
import com.lanleza.driving_simple.bean.PhotoInfos;
import com.lanleza.driving_simple.util.AsynStateChange;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.DateUtil;
import com.lanleza.driving_simple.util.MyUtil;
import com.lanleza.driving_simple.util.NoScrollGridView;
import com.lanleza.driving_simple.util.UploadImageAndVideo;
import com.lanleza.driving_simple.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.tsz.afinal.FinalDb;

/**
 * 单车事故拍照：宫格展示现场照片和视频，点击拍照、查看或录制
 */
@SuppressLint("UseSparseArrays")
public class SingleCarPhotoActivity2 extends BaseActivity {

	/**
	 * Every query on this store filters by carType, so each car type keeps its own set of slot
	 * rows.
	 */
	private FinalDb db;
	@ViewInject(R.id.photogridview)
	private NoScrollGridView photogridview;
	@ViewInject(R.id.singlescroll)
	private ScrollView singlescroll;

	private ImgAdapter adapter;
	/**
	 * Grid position to slot row; getCount, getView and the click handler read it by position, so
	 * keys must run 0..size-1 with no gaps, and the code keeps the add-video slot at the last key.
	 */
	private Map<Integer, PhotoInfos> slots = new HashMap<Integer, PhotoInfos>();

	/**
	 * Parallel to imgicon: entries 0-2 are the required shots, entry 3 is the add-photo template
	 * and entry 4 the add-video template, read by initData, getI and getV.
	 */
	String[] textName = { "侧前方", "侧后方", "碰撞部位", "其他现场照片", "其他现场视频" };
	int[] imgicon = { R.drawable.cqf_image, R.drawable.chf_image, R.drawable.pz_image, R.drawable.other_image, R.drawable.video_button };
	private List<PhotoInfos> photoList = new ArrayList<PhotoInfos>();

	private String type = "";
	private String state = "";
	private String accidentno = "";

	private BitmapUtils bitMapUtil;

	/**
	 * Position of the last click; it is also the camera's request code, and it is saved under
	 * "post" so a result that arrives after recreation still finds its slot.
	 */
	private int clickedPosition;
	/**
	 * True when rebuilt from saved state; initView then keeps this car type's rows instead of
	 * deleting them.
	 */
	private boolean restored;
	private MediaPlayer myMediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题栏
		setContentView(R.layout.singlephoto_activity_layout2);
		ViewUtils.inject(this);
		restored = savedInstanceState != null;
		if (restored) {
			clickedPosition = savedInstanceState.getInt("post", 0);
		}
		super.onCreate(savedInstanceState);

	}

	// 创建Media对象，并传递资源ID为引数
	private void startPlaying() {
		// MediaPlayer.create returns a prepared player, so start can follow at once; the listener
		// frees it when playback ends.
		myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g4);

		myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		myMediaPlayer.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Frees a player still held when the screen leaves the foreground and clears the field so
		// this method does not release it again.
		if (myMediaPlayer != null) {
			myMediaPlayer.release();
			myMediaPlayer = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate when the activity is recreated.
		outState.putInt("post", clickedPosition);
	}

	@Override
	protected void initView() {

		startPlaying();

		bitMapUtil = new BitmapUtils(this);
		db = FinalDb.create(getApplicationContext());

		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
			LogUtils.d("type type==" + type);
			state = intent.getStringExtra("state");
		}

		// Default rows built in initData are stamped with this accident number; it is empty when
		// none is stored.
		accidentno = ConfigManager.getString(mActivity, "accidentno", "");
		LogUtils.d("单车  事故号：==" + accidentno);

		// State "0" means a fresh start: unless the activity is being recreated, rows stored for
		// this car type are deleted, so initData builds the default slots again.
		if ("0".equals(state) && !restored) {
			db.deleteByWhere(PhotoInfos.class, "carType='" + type + "'");
		}

		// Both upload services are started here, each given the car type under "carType".
		startPostPhoto();
		startPostVideo();
	}

	/**
	 * 拍照在此方法里实现
	 */
	@Override
	protected void initData() {
		singlescroll.fullScroll(ScrollView.FOCUS_UP); // 滚动到顶部
		singlescroll.scrollTo(0, 0);

		// Rows are ordered by id, a random UUID, so this order means nothing; each row goes into
		// slots by its stored imgPosition instead.
		photoList = db.findAllByWhere(PhotoInfos.class, "carType='" + type + "'", "id");
		System.out.println("photoList.size===" + photoList.size());

		if (photoList != null && photoList.size() > 0) {
			for (PhotoInfos infos : photoList) {
				slots.put(Integer.parseInt(infos.getImgPosition()), infos);
			}

		} else {
			// With five template entries this makes slots 0-2 in state "0" with imagetype equal to
			// the position; imagename holds the drawable resource id as text so getView can show
			// the placeholder.
			for (int i = 0; i < imgicon.length - 2; i++) {
				PhotoInfos p = new PhotoInfos();
				p.setAccidentno(accidentno);
				p.setId(UUID.randomUUID().toString());
				p.setImgPosition(i + "");
				p.setImagename(imgicon[i] + "");
				p.setTextName(textName[i]);
				p.setImgstate("0");
				p.setCarType(type);
				p.setImagetype(i + "");
				db.save(p);
				slots.put(i, p);
			}
			int id = imgicon.length - 2;// 其它现场照片
			PhotoInfos p = new PhotoInfos();
			p.setId(UUID.randomUUID().toString());
			p.setAccidentno(accidentno);
			p.setImgPosition(id + "");
			p.setImagename(imgicon[id] + "");
			p.setTextName(textName[id]);
			// Slot 3 is the add-photo slot, state "I", with imagetype "5" like every later other
			// photo.
			p.setImgstate("I");
			p.setCarType(type);
			p.setImagetype("5");
			db.save(p);
			slots.put(id, p);

			id = imgicon.length - 1;
			PhotoInfos p1 = new PhotoInfos();
			p1.setId(UUID.randomUUID().toString());
			p1.setAccidentno(accidentno);
			p1.setImgPosition(id + "");
			p1.setImagename(imgicon[id] + "");
			p1.setTextName(textName[id]);
			// Slot 4 is the add-video slot, state "V"; no imagetype is set on it.
			p1.setImgstate("V");
			p1.setCarType(type);
			db.save(p1);
			slots.put(id, p1);
		}

		adapter = new ImgAdapter();
		photogridview.setAdapter(adapter);
		photogridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The state is read from the stored row rather than the map copy: "1" photo taken,
				// "0" required slot empty, "I" add photo, "2" recorded video, "V" add video.
				clickedPosition = position;
				String id2 = slots.get(clickedPosition).getId();
				PhotoInfos infos = db.findById(id2, PhotoInfos.class);
				LogUtils.d("infosinfosinfosinfos==" + infos);
				if (infos.getImgstate().equals("1")) {
					photoScale(slots.get(position).getImagename(), position);
				} else if (infos.getImgstate().equals("0")) {
					customeCamera(position);
				} else if (infos.getImgstate().equals("I")) {
					List<PhotoInfos> gList = db.findAllByWhere(PhotoInfos.class,
							"carType='" + type + "' and imgstate='0'");
					LogUtils.d("--------gList-----==" + gList.size());
					List<PhotoInfos> imageList = db.findAllByWhere(PhotoInfos.class,
							"carType='" + type + "' and imgstate='1'");
					LogUtils.d("--------imageList-----==" + imageList.size());

					// Empty and filled photo rows together are capped at 10, leaving 7 beyond the
					// three required. Example: 3 required plus 6 others gives num 1 and the camera
					// opens; after a seventh other photo num is 0 and the toast shows.
					int num = 10 - (gList.size() + imageList.size());
					LogUtils.d("--------num-----==" + num);
					if (num > 0) {
						customeCamera(position);
					} else {
						Toast.makeText(mActivity, "其他现场照片数量最多7张", Toast.LENGTH_SHORT).show();
					}

				} else if (infos.getImgstate().equals("2")) {
					Intent intent = new Intent();
					intent.setClass(SingleCarPhotoActivity2.this, PlayVideoActivity.class);
					intent.putExtra("mp4Path", slots.get(position).getImagename());
					startActivity(intent);
				} else if (infos.getImgstate().equals("V")) {
					// 单车视频限制5个
					List<PhotoInfos> videoList = db.findAllByWhere(PhotoInfos.class,
							"carType='" + type + "' and imgstate='2'");
					LogUtils.d("--------videoList-----==" + videoList.size());

					// Recorded videos are rows in state "2"; below five, the recorder opens with
					// request code 200.
					if (videoList.size() < 5) {
						Intent intent = new Intent();
						intent.setClass(SingleCarPhotoActivity2.this, TestBasicVideo.class);
						intent.putExtra("mp4Path", slots.get(position).getImagename());
						startActivityForResult(intent, 200);
					} else {
						Toast.makeText(mActivity, "视频录制数量上限", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		System.out.println(
				"requestCode===" + requestCode + "    resultCode==" + resultCode + "   data==" + data);

		// A result without data, such as a cancelled camera, changes nothing, and super is not
		// called then.
		if (data != null) {
			if (requestCode == 200) {
				// The video goes into the add-photo row just before the clicked add-video row, and
				// the clicked row becomes the add-photo slot. Example: 3 "I" and 4 "V" become 3
				// video, 4 "I", then a new "V" at 5.
				String id2 = slots.get(clickedPosition).getId();
				PhotoInfos infos = db.findById(id2, PhotoInfos.class);
				// Read before the row is changed; a new add-video slot is appended only when the
				// clicked row was still "V".
				boolean flag = infos.getImgstate().equals("V");

				String idz = slots.get(clickedPosition - 1).getId();
				PhotoInfos infosz = db.findById(idz, PhotoInfos.class);

				infos.setImagename(infosz.getImagename());
				infos.setImgstate("I");
				infos.setTextName(infosz.getTextName());
				infos.setAccidentno(accidentno);

				String mp4Path = data.getStringExtra("mp4Path");
				String videoduration = data.getStringExtra("videoduration");
				infosz.setUploadsuccess("false");
				infosz.setAccidentno(accidentno);
				infosz.setImagename(mp4Path);
				infosz.setSize(videoduration);
				infosz.setImgstate("2");
				infosz.setTextName("其它现场视频");

				db.update(infosz);
				db.update(infos);

				// The upload starts only after the row is stored as state "2" with uploadsuccess
				// "false".
				new UploadImageAndVideo(getApplicationContext()).upVideo(infosz);
				if (flag) {
					// A new "V" slot is added at slots.size(), so the keys stay 0..size-1 with no
					// gaps, as getCount and getView expect.
					PhotoInfos v = getV(slots.size());
					db.save(v);
					slots.put(Integer.parseInt(v.getImgPosition()), v);
				}

				// The map gets the updated copies so the redraw shows the new states.
				slots.put(clickedPosition - 1, infosz);
				slots.put(clickedPosition, infos);
				adapter.addInfos1(slots);

			} else if (requestCode == 201) {
				// 201 is the viewer's request code; a result with data opens the camera again for
				// the same slot, whose state stays "1".
				customeCamera(clickedPosition);
			} else if (data != null) {
				// Any other code is a camera launch whose request code is the slot position; the
				// camera returns the file name under "photoname".
				String photoName = data.getStringExtra("photoname");
				System.out.println("=======photoName======" + photoName);
				String id2 = slots.get(clickedPosition).getId();
				PhotoInfos infos = db.findById(id2, PhotoInfos.class);
				boolean flag = infos.getImgstate().equals("I");
				infos.setImagename(photoName);
				infos.setImgstate("1");

				infos.setAccidentno(accidentno);
				infos.setUserid(ConfigManager.getString(mActivity, "userid", ""));

				// The saved file under Constants.PHOTOPATH is read into contentdata; an empty
				// result leaves that field unchanged.
				String fileStr = MyUtil
						.getFileStr(mActivity, new File(Constants.PHOTOPATH + photoName));
				if (!TextUtils.isEmpty(fileStr)) {
					infos.setContentdata(fileStr);
				}

				infos.setImagelon(MyApplication.application.getLongitude() + "");
				infos.setImagelat(MyApplication.application.getLatitude() + "");
				infos.setImagedate(DateUtil.getDateTime());
				infos.setFlowtype("0");
				infos.setSize("");
				infos.setUploadsuccess("false");

				// Slots after the three required ones hold other photos, type "5".
				if (clickedPosition > 2) {
					infos.setImagetype("5");
				}

				db.update(infos);
				new UploadImageAndVideo(getApplicationContext()).upImg(infos);

				// A photo taken on the "I" slot fills it. The "V" slot (the last key) moves up by
				// one, and a new "I" slot is put at clickedPosition + 1. Example: with 0-2 required, 3 "I"
				// and 4 "V", a photo at 3 leaves 3 photo, 4 "I", 5 "V".
				if (flag) {
					// slots.size() - 1 is the last key, where the add-video slot sits while keys
					// have no gaps.
					PhotoInfos videoSlot = slots.get(slots.size() - 1);
					videoSlot.setImgPosition((Integer.parseInt(videoSlot.getImgPosition()) + 1) + "");
					if (clickedPosition > 5) {
						videoSlot.setImagetype("5");
					}

					db.update(videoSlot);

					slots.put(Integer.parseInt(videoSlot.getImgPosition()), videoSlot);

					PhotoInfos addPhotoSlot = getI(clickedPosition + 1);
					if (clickedPosition > 5) {
						addPhotoSlot.setImagetype("5");
					}
					db.save(addPhotoSlot);
					slots.put(Integer.parseInt(addPhotoSlot.getImgPosition()), addPhotoSlot);
				}

				slots.put(clickedPosition, infos);
				adapter.addInfos1(slots);
			} else {
				showToask("保存图片失败，请稍后再试");
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Both start methods run from initView, so the services are started again each time the screen
	 * is built.
	 */
	private void startPostPhoto() {
		Intent intent = new Intent(getApplicationContext(), UploadPicService2.class);
		intent.putExtra("carType", type);
		startService(intent);
	}

	private void startPostVideo() {
		Intent intent = new Intent(getApplicationContext(), UploadVideoService.class);
		intent.putExtra("carType", type);
		startService(intent);
	}

	/**
	 * The slot position doubles as the request code, which onActivityResult tells apart from 200
	 * and 201.
	 */
	private void customeCamera(int position) {
		Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
		intent.putExtra("phototype", position);
		intent.putExtra("type", type);
		startActivityForResult(intent, position);
	}

	/**
	 * Request code 201 marks this viewer; its result with data leads to a retake in
	 * onActivityResult.
	 */
	private void photoScale(String path, int position) {
		Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
		intent.putExtra("phototype", position);
		intent.putExtra("photoname", path);
		startActivityForResult(intent, 201);

	}

	class ImgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Slots are read from the map by position, so the keys must run from 0 to size - 1 with no
			// gaps.
			return slots.size();
		}

		/**
		 * The argument is not used; slots is changed in place before this call, so only a redraw
		 * is needed.
		 */
		public void addInfos1(Map<Integer, PhotoInfos> map) {
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PhotoInfos pi;
			pi = slots.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(SingleCarPhotoActivity2.this, R.layout.doublecarphoto_item,
						null);
				holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
				holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
				holder.iv_cqf_icon = (ImageView) convertView.findViewById(R.id.iv_cqf_icon);
				holder.play_img = (ImageView) convertView.findViewById(R.id.play_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each position below getCount must map to a row, since pi's state is read right after
			// this.
			holder.item_text.setText(pi != null ? (pi.getTextName() != null ? pi.getTextName() : "") : "");
			// Views are recycled, so the play overlay is hidden first and shown again only for a
			// video slot.
			holder.play_img.setVisibility(View.GONE);
			if (pi.getImgstate().equals("2")) {
				// The video frame is cut to 320x240; OPTIONS_RECYCLE_INPUT frees the full-size
				// frame after cropping.
				Bitmap bitmap = ThumbnailUtils.extractThumbnail(
						Utils.createVideoThumbnail(pi.getImagename()), 320, 240,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				holder.item_img.setImageBitmap(bitmap);
				holder.play_img.setVisibility(View.VISIBLE);
			} else if (pi.getImgstate().equals("1")) {
				bitMapUtil.display(holder.item_img, Constants.PHOTOPATH + pi.getImagename());
			} else {
				// Placeholder slots ("0", "I", "V") keep a drawable resource id as text in
				// imagename.
				holder.item_img.setImageResource(Integer.parseInt(pi.getImagename()));
			}
			// The info icon opens PhotoTypeDialogActivity with a hint: fixed texts for slots 0-2,
			// otherwise a video or photo hint chosen by the slot's state.
			holder.iv_cqf_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, PhotoTypeDialogActivity.class);
					if (position < 3) {
						switch (position) {
						case 0:

							intent.putExtra("phototype", "清晰反映出车牌号、出险时周边的路况及车辆与碰撞物位置");
							break;
						case 1:
							intent.putExtra("phototype", "清晰反映出车牌号、出险时周边的路况及车辆与碰撞物位置");
							break;
						case 2:
							intent.putExtra("phototype", "清晰反映出车辆具体碰撞部位及碰撞程度");
							break;
						default:
							break;
						}
					} else {
						if (slots.get(position).getImgstate().equals("2")
								|| slots.get(position).getImgstate().equals("V")) {
							intent.putExtra("phototype", "根据事故现场具体情况，拍摄能反映事故现场及事故本身的其它视频");
						} else if (slots.get(position).getImgstate().equals("1")
								|| slots.get(position).getImgstate().equals("I")) {
							intent.putExtra("phototype", "根据事故现场具体情况，拍摄能反映事故现场及事故本身的其它照片");
						}
					}
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView item_img;
			TextView item_text;
			ImageView iv_cqf_icon;
			ImageView play_img;
		}
	}

	/**
	 * Builds an unsaved add-video row at the given position from the last template entry; callers
	 * save it and put it in slots.
	 */
	public PhotoInfos getV(int id) {
		PhotoInfos p1 = new PhotoInfos();
		p1.setId(UUID.randomUUID().toString());
		p1.setImgPosition(id + "");
		p1.setImagename(imgicon[imgicon.length - 1] + "");
		p1.setTextName(textName[imgicon.length - 1]);
		p1.setImgstate("V");
		p1.setCarType(type);
		return p1;
	}

	/**
	 * Add-photo counterpart of getV, built from the next-to-last template entry and likewise left
	 * for the caller to save.
	 */
	public PhotoInfos getI(int id) {
		PhotoInfos p = new PhotoInfos();
		p.setId(UUID.randomUUID().toString());
		p.setImgPosition(id + "");
		p.setImagename(imgicon[imgicon.length - 2] + "");
		p.setTextName(textName[imgicon.length - 2]);
		p.setImgstate("I");
		p.setCarType(type);
		return p;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the store reference once the activity is gone.
		if (db != null) {
			db = null;
		}
	}

	@OnClick({ R.id.iv_return, R.id.btn_confirm })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_confirm:
			// Confirm goes ahead only if none of slots 0 to 3 is still in state "0".
			boolean flag = true;
			for (int i = 0; i < 4; i++) {
				if ("0".equals(slots.get(i).getImgstate())) {
					flag = false;
				}
			}
			if (flag) {
				// 请求接口(改变事故流转状态)
				// 成功后删除交换照片的事故号 ("single_temp_accidentno");
				// 进入下一个界面
				new AsynStateChange(mActivity).post_ChangeState(2, 7, new AsynStateChange.StateChangeInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						ConfigManager.remove(mActivity, "single_temp_accidentno");
						Intent intent = new Intent(mActivity, Case_MoveCarActivity.class);
						intent.putExtra("type", type);
						startActivity(intent);
					}

					@Override
					public void onFailure() {
						showToask("事故照片提交失败，请稍后再试");
					}
				});
			} else {
				showToask("您有必拍照片未拍照");
			}
			break;
		}

	}

}
