/*
 * Shows a grid of accident photo slots for one car type, backed by PhotoInfos rows in a local
 * FinalDb table. The `slots` map caches those rows by their stored grid position. Positions 0 to 4
 * are required shots, followed by an "I" placeholder for extra photos and a "V" placeholder for
 * extra videos at the end. Tapping a cell picks an action from the row's `imgstate`: the camera, a
 * photo preview, the video recorder or video playback. The result comes back through
 * `onActivityResult`, keyed by request code, which updates and saves the row, starts its upload
 * and shifts the placeholders. Upload services are started with the car type when the view is set
 * up, and the confirm button posts a state change only when no required shot is still untaken.
 */
package com.lanleza.driving_simple.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
 * Grid positions are the keys of `slots` and the `imgPosition` of each row, and they must stay the
 * same in both places because the row is reloaded by that position.
 */
public class DoubleCarPhotoActivity2 extends BaseActivity {
	@ViewInject(R.id.photogridview)
	private NoScrollGridView photogridview;
	@ViewInject(R.id.iv_return)
	private ImageView iv_return;
	@ViewInject(R.id.btn_confirm)
	private Button btn_confirm;
	@ViewInject(R.id.doublescroll)
	private ScrollView doublescroll;
	private ImgAdapter adapter;
	/**
	 * Every query here is filtered by `carTypeWhere()`, so rows of different car types share one
	 * table without mixing.
	 */
	private FinalDb db;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, PhotoInfos> slots= new HashMap<>();
	private BitmapUtils bitMapUtil;

	private int clickedPosition;
	
	private MediaPlayer myMediaPlayer;

    /**
     * Parallel to `imgicon`: index i is the label for the drawable at index i. The last two
     * entries are the templates used for the "I" and "V" placeholders.
     */
    String[] textName = { "侧前方", "侧后方", "本方车全景",
            "对方车全景", "碰撞部位"
            ,"其他现场照片","其他现场视频" };
	int[] imgicon = {R.drawable.cqf_image,R.drawable.chf_image,
			R.drawable.bfqj_image, R.drawable.dfqj_image, R.drawable.pz_image,
			R.drawable.other_image,R.drawable.video_button };
	private List<PhotoInfos> photoList = new ArrayList<PhotoInfos>();
	/**
	 * Read from the launching intent and used as the `carType` column value, the upload service
	 * extra and the value passed on to the next screen.
	 */
	private String type = "";
	private String state = "";// 0 新事故 1历史事故
	private String accidentno = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before `setContentView`, and the content view
		// must exist before ViewUtils can inject the annotated fields.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.doublephoto_activity_layout2);
		ViewUtils.inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		// Plays a raw sound each time this screen's view is set up.
		startPlaying();
		bitMapUtil = new BitmapUtils(this);
		db = FinalDb.create(getApplicationContext());
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
			LogUtils.d("车type type==" + type);
			state = intent.getStringExtra("state");
			LogUtils.d("新事故 state ==" + state);
		}
		// Every row created on this screen is stamped with this accident number.
		accidentno = ConfigManager.getString(mActivity, "accidentno", "");
		LogUtils.d("双车 事故号：==" + accidentno);

		// For a new accident, all stored rows of this car type are deleted first, so `initData`
		// finds nothing and builds a fresh set of slots. A failed delete is only logged.
		if ("0".equals(state)) {
			try {
				db.deleteByWhere(PhotoInfos.class, carTypeWhere());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Both services get the car type so they can pick up this screen's rows.
		startPostPhoto();
		startPostVideo();
	}

	@Override
	protected void initData() {
		doublescroll.fullScroll(ScrollView.FOCUS_UP);
		doublescroll.scrollTo(0, 0);
		// Rows are keyed back into slots by their stored imgPosition, so the "id" sort order does
		// not affect the grid layout.
		photoList = db.findAllByWhere(PhotoInfos.class, carTypeWhere(), "id");
		System.out.println("photoList.size===" + photoList.size());
		// When stored rows exist, they are restored as they are, including any extra photo and
		// video slots added earlier. When none exist, the default seven slots are created and
		// saved.
		if (photoList != null && photoList.size() > 0) {
			for (PhotoInfos photoInfos : photoList) {
				slots.put(Integer.parseInt(photoInfos.getImgPosition()),
						photoInfos);
			}
		} else {
			// 必拍照片，最后两项（其他照片、其他视频）单独添加
			for (int i = 0; i < (imgicon.length -2); i++) {
				// Required slot i gets the drawable id as its image name and state "0" (not yet
				// taken). The loop runs for i from 0 to 4.
				PhotoInfos p = new PhotoInfos();
				p.setImgPosition(i + "");
				p.setAccidentno(accidentno);
				p.setId(UUID.randomUUID().toString());
				p.setImagename(imgicon[i] + "");
				p.setTextName(textName[i]);
				p.setImgstate("0");
				p.setCarType(type);
				// `imagetype` does not follow the position for 2, 3 and 4. For example, slot 2 is
				// saved as type "3", slot 4 as "2", and slot 1 stays "1".
				if (i == 2) {
					p.setImagetype("3");
				} else if (i == 3) {
					p.setImagetype("4");
				} else if (i == 4) {
					p.setImagetype("2");
				} else {
					p.setImagetype(i + "");
				}
				db.save(p);
				slots.put(i, p);
			}
		// Position 5 is the extra-photo placeholder in state "I", with image type "5".
		int i = imgicon.length-2;
		PhotoInfos p = new PhotoInfos();
		p.setImgPosition(i + "");
		p.setAccidentno(accidentno);
		p.setId(UUID.randomUUID().toString());
		p.setImagename(imgicon[i] + "");
		p.setTextName(textName[i]);
		p.setImgstate("I");
		p.setImagetype("5");
		p.setCarType(type);

		  db.save(p); slots.put(i, p);
		  
		  // Position 6 is the extra-video placeholder in state "V". It is given no accident number
		  // or image type here.
		  int i1 = (imgicon.length)-1;
		  PhotoInfos p1 = new PhotoInfos();
		  p1.setImgPosition(i1 + "");
		  p1.setAccidentno(accidentno);
		  p1.setId(UUID.randomUUID().toString());
		  p1.setImagename(imgicon[i1] + "");
		  p1.setTextName(textName[i1]);
		  p1.setImgstate("V");
		  p1.setCarType(type);
		  
		  db.save(p1); slots.put(i1, p1);
		 
		}
		adapter = new ImgAdapter();
		photogridview.setAdapter(adapter);
		photogridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// The camera is probed before each tap. If it cannot be opened, the settings
				// dialog is shown and nothing else happens.
				boolean cameraAvailable = getCameraInstance();
				LogUtils.d("相机权限是否开启：："+"=="+cameraAvailable);
				if(!cameraAvailable){
					showOpenCameraDialog();
				}else{
					// clickedPosition records which slot was tapped. onActivityResult uses it because the
					// camera request code is the position itself.
					clickedPosition = position;
					String id = slots.get(position).getId();
					// The row is read back from the database so the state check uses what was last
					// saved, not only the cached object.
					PhotoInfos infos = db.findById(id, PhotoInfos.class);
					LogUtils.d("infosinfosinfosinfos=="+infos);
					// Preview uses request code 201, and new captures use the position as the
					// request code. `onActivityResult` tells them apart that way.
					if (infos.getImgstate().equals("1")) {// 预览相机拍照的图片
						photoScale(slots.get(position).getImagename(), position);
					} else if (infos.getImgstate().equals("0")) {
						customeCamera(position);
					}else if (infos.getImgstate().equals("I")) {// 点击其他现场照片
						// The count includes all rows of this car type in state "0" or "1", so the
						// five required rows always count.
						List<PhotoInfos> gList = db.findAllByWhere(
								PhotoInfos.class, carTypeWhere()
								+ " and imgstate='0'");
						LogUtils.d("--------gList-----=="+gList.size());
						List<PhotoInfos> imageList = db.findAllByWhere(
								PhotoInfos.class, carTypeWhere()
										+ " and imgstate='1'");
						LogUtils.d("--------imageList-----=="+imageList.size());
						// Example: with all five required shots taken and 4 extra photos,
						// 10-(0+9)=1 and the camera opens. With a fifth extra photo, num is 0 and
						// the toast is shown.
						int num = 10-(gList.size()+imageList.size());
						LogUtils.d("--------num-----=="+num);
						if(num >0){
							customeCamera(position);//调用相机
						}else{
							Toast.makeText(mActivity, "其他现场照片数量最多5张",
									Toast.LENGTH_SHORT).show();
						}
						
					} else if (infos.getImgstate().equals("2")) { 

						Intent intent = new Intent();
						intent.setClass(DoubleCarPhotoActivity2.this,
								PlayVideoActivity.class);
						intent.putExtra("mp4Path",
								slots.get(position).getImagename());
						startActivity(intent);
					}else if (infos.getImgstate().equals("V")) {// 点击拍摄其他现场视频
						// Only rows already holding a video (state "2") count toward the limit of
						// five.
						List<PhotoInfos> videoList = db.findAllByWhere(
								PhotoInfos.class, carTypeWhere()
										+ " and imgstate='2'");
						LogUtils.d("--------videoList-----=="+videoList.size());
						if (videoList.size() < 5) {
							Intent intent = new Intent();
							intent.setClass(DoubleCarPhotoActivity2.this,
									TestBasicVideo.class);
							intent.putExtra("position", position + "");
							// Request code 200 sends the recorder's result into the video branch
							// of `onActivityResult`.
							startActivityForResult(intent, 200);
						} else {
							Toast.makeText(mActivity, "视频录制数量上限",
									Toast.LENGTH_SHORT).show();
						}
					} 	
				}
			}
		});
	}
	/**
	 * The player releases itself on completion. `onPause` also releases it and clears the field.
	 */
	private void startPlaying() {
		myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g4);
		// 为播放完成事件加监听。当音乐播放完时，释放资源
		myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		myMediaPlayer.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (myMediaPlayer != null) {
			myMediaPlayer.release();
			myMediaPlayer = null;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		System.out.println("requestCode===" + requestCode + "    resultCode=="
				+ resultCode + "   data==" + data);
		// When a result comes back without an Intent, including a cancelled capture, all slots are
		// left unchanged.
		if (data != null) {
			// 从视频录制返回的界面
			if (requestCode == 200) {
				String mp4Path = data.getStringExtra("mp4Path");
				String videoduration = data.getStringExtra("videoduration");
				LogUtils.d(" mp4Path==" + mp4Path + " videoduration=="
						+ videoduration);
				// clickedPosition is the "V" slot and clickedPosition-1 is the "I" slot before it. The "I" cell becomes
				// the recorded video, the "V" cell becomes the new "I", and a fresh "V" is added
				// at position slots.size(). This keeps "I" just before "V" at the end.
				String id = slots.get(clickedPosition).getId();

				PhotoInfos infos = db.findById(id + "", PhotoInfos.class);
				// `flag` is true only when the tapped slot was the "V" placeholder. Only then is a
				// new "V" created further down.
				boolean flag = infos.getImgstate().equals("V");
				String idz = slots.get(clickedPosition-1).getId();
				PhotoInfos infosz = db.findById(idz + "", PhotoInfos.class);
				infos.setImagename(infosz.getImagename());
				infos.setImgstate("I");
				infos.setTextName(infosz.getTextName());
				infos.setAccidentno(accidentno);
				infosz.setAccidentno(accidentno);
				infosz.setUploadsuccess("false");
				infosz.setImagename(mp4Path);
				infosz.setSize(videoduration);
				infosz.setImgstate("2");
				infosz.setTextName("其它现场视频");
				db.update(infosz);
				db.update(infos);
				new UploadImageAndVideo(getApplicationContext())
						.upVideo(infosz);
				if (flag) {
					// The new "V" takes key `slots.size()`, which is one past the last key. For
					// example, with keys 0 to 6 it is saved at 7.
					PhotoInfos v = getV(slots.size());
					db.save(v);
					slots.put(Integer.parseInt(v.getImgPosition()), v);
				}
				slots.put(clickedPosition - 1, infosz);
				slots.put(clickedPosition, infos);
				adapter.addInfos1(slots);
			} else if (requestCode == 201) {
				// Back from the preview, the camera is opened again for the same slot, so its
				// photo is retaken.
				customeCamera(clickedPosition);
			} else if (data != null) {
				// Any other request code is a camera result, and the request code was the slot
				// position.
				String photoName = data.getStringExtra("photoname");
				String id = slots.get(clickedPosition).getId();
				PhotoInfos infos = db.findById(id + "", PhotoInfos.class);
				// `flag` records whether the slot was the "I" placeholder before it is overwritten
				// with state "1".
				boolean flag = infos.getImgstate().equals("I");
				infos.setImagename(photoName);
				infos.setImgstate("1");

				// Positions after 5 are extra photos added later. They are forced to image type
				// "5" like the first extra slot.
				if(clickedPosition > 5){
					infos.setImagetype("5");
				}
				infos.setUserid(ConfigManager.getString(mActivity,"userid",""));

				// The photo file's content is stored in the row only when `MyUtil` returns a
				// non-empty string. Otherwise `contentdata` keeps its previous value.
				String fileStr = (MyUtil.getFileStr(mActivity, new File(
						Constants.PHOTOPATH + photoName)));
				if(!TextUtils.isEmpty(fileStr)){
					infos.setContentdata(fileStr);
				}

				infos.setAccidentno(accidentno);
				// Location and time are taken when the result arrives, not when the shutter fired.
				infos.setImagelon(MyApplication.application.getLongitude()+"");
				infos.setImagelat(MyApplication.application.getLatitude() + "");
				infos.setImagedate(DateUtil.getDateTime());

				infos.setFlowtype("0");
				infos.setSize("");
				infos.setUploadsuccess("false");
				// The row is saved with `uploadsuccess` "false" before the upload starts, so the
				// stored row shows it as not yet uploaded.
				db.update(infos);
				new UploadImageAndVideo(getApplicationContext()).upImg(infos);
				// After an extra photo is taken, the "I" slot now holds that photo. The "V" entry
				// at the last position moves up one, and a new "I" is placed at clickedPosition+1 directly
				// before it. For example, with the photo at 5, "V" moves 6→7 and a new "I" is put
				// at 6.
				if (flag) {
					PhotoInfos videoSlot = slots.get(slots.size() - 1);
					videoSlot.setImgPosition((Integer.parseInt(videoSlot.getImgPosition()) + 1) + "");
					if(clickedPosition > 5){
						videoSlot.setImagetype("5");
					}
					db.update(videoSlot);
					slots.put(Integer.parseInt(videoSlot.getImgPosition()), videoSlot);

		            PhotoInfos addPhotoSlot = getI(clickedPosition+1);
		            if(clickedPosition > 5){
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
	 * `sqlEscapeString` quotes the car type for the where clause. If `type` is null,
	 * `String.valueOf` turns it into the text "null" and that literal is matched.
	 */
	private String carTypeWhere() {
		return "carType=" + DatabaseUtils.sqlEscapeString(String.valueOf(type));
	}

	private void startPostPhoto() {
		Intent intent = new Intent(getApplicationContext(),
				UploadPicService2.class);
		intent.putExtra("carType", type);
		startService(intent);
	}

	private void startPostVideo() {
		Intent intent = new Intent(getApplicationContext(),
				UploadVideoService.class);
		intent.putExtra("carType", type);
		startService(intent);
	}

	/**
	 * The slot position is both the "phototype" extra and the request code, so `onActivityResult`
	 * gets back which slot was shot.
	 */
	private void customeCamera(int position) {
		Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
		intent.putExtra("phototype", position);
		intent.putExtra("type", type);
		startActivityForResult(intent, position);
	}

	/**
	 * Request code 201 makes a return from the preview reopen the camera for `clickedPosition`.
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
			// The grid reads positions 0 to size-1 from slots, so keys must stay contiguous from
			// 0.
			return slots.size();
		}

		/**
		 * The map argument is not used. The adapter reads slots directly and is only told to
		 * redraw.
		 */
		public void addInfos1(Map<Integer, PhotoInfos> maps) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Views are recycled, so each field below is reset on every call, not just when the
			// view is first inflated.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(DoubleCarPhotoActivity2.this,
						R.layout.doublecarphoto_item, null);
				holder.item_img = (ImageView) convertView
						.findViewById(R.id.item_img);
				holder.item_text = (TextView) convertView
						.findViewById(R.id.item_text);

				holder.iv_cqf_icon = (ImageView) convertView
						.findViewById(R.id.iv_cqf_icon);

				holder.play_img = (ImageView) convertView
						.findViewById(R.id.play_img);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			int w = getWindowManager().getDefaultDisplay().getWidth();
			LogUtils.d("屏幕的宽度==="+w);

			holder.item_text
					.setText(slots.get(position).getTextName());
			// The play icon is hidden first and shown again only for video rows, so a recycled
			// video cell does not keep it.
			holder.play_img.setVisibility(View.GONE);
			if (slots.get(position).getImgstate().equals("2")) {// 视频
				Bitmap bitmap = Utils.getVideoThumbnail(slots.get(position)
						.getImagename(), 320, 240,
						MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
				holder.item_img.setImageBitmap(bitmap);
				holder.play_img.setVisibility(View.VISIBLE);
			} else if (slots.get(position).getImgstate().equals("1")) {// 多媒体图片
				bitMapUtil.display(holder.item_img, Constants.PHOTOPATH
						+ slots.get(position).getImagename());
			} else {// 类似叹号拍照 与磁盘同名的本地图片
				// States "0", "I" and "V" store a drawable resource id as text in `imagename`,
				// which is parsed here into the placeholder icon.
				holder.item_img.setImageResource(Integer.parseInt(slots.get(
						position).getImagename()));
			}

			// The hint text is chosen by position for the five required slots and by row state for
			// extra slots. State "2" or "V" gets the video hint, and "1" or "I" gets the photo
			// hint.
			holder.iv_cqf_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,PhotoTypeDialogActivity.class);
					if (position < 5) {
						switch (position) {
							case 0:
								intent.putExtra("phototype","清晰反映出车牌号、车辆之间位置关系及车辆与标线的位置关系");
								break;
							case 1:
								intent.putExtra("phototype","清晰反映出车牌号、车辆之间位置关系及车辆与标线的位置关系");
								break;
							case 2:
								intent.putExtra("phototype","从体现碰撞部位的角度来拍摄本车全景");
								break;
							case 3:
								intent.putExtra("phototype","从体现碰撞部位的角度来拍摄对方车辆全景");
								break;
							case 4:
								intent.putExtra("phototype","清晰体现两车的碰撞部位及碰撞情况");
								break;
						}
					} else if (slots.get(position).getImgstate().equals("2") || slots.get(position).getImgstate().equals("V")) {
						intent.putExtra("phototype","根据事故现场具体情况，拍摄能反映事故现场及事故本身的其它视频");
					} else if (slots.get(position).getImgstate().equals("1") || slots.get(position).getImgstate().equals("I")) {
						intent.putExtra("phototype","根据事故现场具体情况，拍摄能反映事故现场及事故本身的其它照片");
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
	 * 添加V
	 */
	public PhotoInfos getV(int id) {
		// Builds an unsaved "V" placeholder at the given position from the last template entry.
		// The caller must save it and put it into `slots`.
		PhotoInfos p1 = new PhotoInfos();
		p1.setImgPosition(id+"");
		p1.setId(UUID.randomUUID().toString());
		p1.setImagename(imgicon[imgicon.length-1]+"");
		p1.setTextName(textName[imgicon.length-1]);
		p1.setCarType(type);
		p1.setImgstate("V");
		return p1;
	}

	
	   /**
	    * 添加I
	    */
	public PhotoInfos getI(int id) {
		// Builds an unsaved "I" placeholder at the given position from the second-to-last template
		// entry. It has no accident number, and it gets an image type only if the caller sets one.
		PhotoInfos p = new PhotoInfos();
		p.setImgPosition(id+"");
		p.setId(UUID.randomUUID().toString());
		p.setImagename(imgicon[imgicon.length-2]+"");
		p.setTextName(textName[imgicon.length-2]);
		p.setImgstate("I");
		p.setCarType(type);
		return p;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(db !=null){
			db =null;
		}
	}

	@OnClick({R.id.iv_return, R.id.btn_confirm })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_confirm:
			boolean flag = true;
			// Slots 0 to 5 are checked. Any of them still in state "0" blocks submission, and "I"
			// or "1" at position 5 passes.
			for (int i = 0; i < 6; i++) {
				if ("0".equals(slots.get(i).getImgstate())) {
					flag = false;
				}
			}
			if (flag) {
				// The temporary accident-number setting is removed only after the state change
				// succeeds. On failure the user stays on this screen.
				new AsynStateChange(mActivity).post_ChangeState(2, 7, new AsynStateChange.StateChangeInterface() {
					@Override
					public void onSuccess(Bundle data) {
						ConfigManager.remove(mActivity, "double_temp_accidentno");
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

	public void showOpenCameraDialog(){

		// The dialog cannot be cancelled. Its only button opens the system settings screen so the
		// user can grant camera access.
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("温馨提示");
		builer.setMessage("拍照取证需要调取系统相机，请在应用权限设置里面手动打开“事故e处理”的拍照和录音权限");
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Intent intent = new Intent(Settings.ACTION_SETTINGS);

				startActivity(intent);
				dialog.dismiss();

			}
		});

		builer.setCancelable(false);
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	/**
	 * Checks camera access by actually opening the default camera. Any exception, such as a
	 * missing permission or a camera in use, counts as unavailable.
	 */
	public boolean getCameraInstance(){
		boolean flag = false;
		Camera c = null;
		try {
			c = Camera.open();
			flag = true;
		} catch (Exception e){
			flag = false;
		} finally {
			// The camera is released right away once opened, so the capture screen can open it
			// again.
			if(flag && c != null) c.release();
		}
		return flag;
	}
}
