/*
 * Runs a screen that collects accident photos: three required slots (CQF, CHF, PZ) and up to ten
 * optional slots that appear row by row as earlier ones are filled. Tapping an empty slot opens
 * CustomeCameraActivity, and tapping a filled one opens PhotoScaleActivity. onActivityResult takes
 * the returned file name, builds and saves a PhotoInfos record through makePhotoInfo, and hands it
 * to UploadPicService through startPostPhoto. When the screen opens, initData reloads the records
 * saved under the "single_temp_accidentno" config value, shows them again and re-sends those still
 * marked uploadsuccess='false'. The confirm button goes forward only when photo1, photo2 and
 * photo3 are all true.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanleza.bjjj_driving.R;
import com.lanleza.bjjj_driving.service.UploadPicService;
import com.lanleza.driving_simple.bean.PhotoInfos;
import com.lanleza.driving_simple.util.AsynStateChange;
import com.lanleza.driving_simple.util.AsynStateChange.StateChangeInterface;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.DateUtil;
import com.lanleza.driving_simple.util.MyUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class SingleCarPhotoActivity extends BaseActivity implements OnClickListener{

	/**
	 * Request code for preview launches. Camera launches use the slot's Constants value as their
	 * request code, so onActivityResult can tell the two kinds apart only if this value differs
	 * from every slot constant.
	 */
	private static final int SCALEPHOTO = 102;
	private ImageView iv_return; // 返回箭头按钮
	/**
	 * The icons do not change photo state; they only open PhotoTypeDialogActivity with a hint
	 * text.
	 */
	private ImageView iv_cqf_icon, iv_chf_icon, iv_pz_icon, iv_other_icon1,
			iv_other_icon2, iv_other_icon3, iv_other_icon4, iv_other_icon5,
			iv_other_icon6, iv_other_icon7, iv_other_icon8, iv_other_icon9,
			iv_other_icon10;// 左侧说明图标
	/**
	 * Each image view is a slot: a tap opens the camera if its photoN flag is false, otherwise the
	 * preview. Results are drawn here with finalBitmap.
	 */
	private ImageView iv_cqf_image, iv_chf_image, iv_pz_image, iv_other_image1,
			iv_other_image2, iv_other_image3, iv_other_image4, iv_other_image5,
			iv_other_image6, iv_other_image7, iv_other_image8, iv_other_image9,
			iv_other_image10;// 右侧图片
	private Button btn_confirm; // 下一步按钮
	/**
	 * Set only by startPlaying. It is released either by its completion listener or by onPause.
	 */
	private MediaPlayer myMediaPlayer;

	/* 拍照提交所需参数 */
	private String photoname1, photoname2, photoname3, photoname4, photoname5,
			photoname6, photoname7, photoname8, photoname9, photoname10,
			photoname11, photoname12, photoname13;
	/**
	 * Each camera result appends its PhotoInfos here, including null when makePhotoInfo could not
	 * read the file.
	 */
	private List<PhotoInfos> photoList = new ArrayList<PhotoInfos>();
	private FinalDb db;
	
	/**
	 * Copied from the launching intent's "type" extra and passed on unchanged to
	 * Case_MoveCarActivity. It stays null if the intent has no such extra.
	 */
	private String type;

	/**
	 * photoN is paired with photonameN. 1 to 3 are the CQF, CHF and PZ slots, and 4 to 13 are
	 * iv_other_image1 to iv_other_image10. True means the slot holds a picture, so a tap opens the
	 * preview instead of the camera.
	 */
	private boolean photo1 = false, photo2 = false, photo3 = false,
			photo4 = false, photo5 = false, photo6 = false, photo7 = false,
			photo8 = false, photo9 = false, photo10 = false, photo11 = false,
			photo12 = false, photo13 = false;
	/**
	 * The lineN rows and otherN containers start in whatever state the layout gives them. This
	 * class only ever makes them VISIBLE, to reveal the next optional slot once the previous one
	 * is filled.
	 */
	private LinearLayout app_ll_line1, app_ll_line2, app_ll_line3,
			app_ll_line4, app_ll_line5, app_ll_other1, app_ll_other2,
			app_ll_other3, app_ll_other4, app_ll_other5, app_ll_other6,
			app_ll_other7, app_ll_other8, app_ll_other9, app_ll_other10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, or it throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.singlephoto_activity_layout);
		// The layout is attached before super.onCreate runs, so the base class's creation step
		// already has the content view in place.
		super.onCreate(savedInstanceState);
	}

	/**
	 * Called once from initData to play the raw g4 sound. The completion listener releases the
	 * player when playback ends.
	 */
	private void startPlaying() {
		myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g4);
		myMediaPlayer
				.setOnCompletionListener(new OnCompletionListener() {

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
		// The field is set to null after release, so a later onPause does not release the same
		// player again.
		if (myMediaPlayer != null) {
			myMediaPlayer.release();
			myMediaPlayer = null;
		}
	}

	@Override
	protected void initData() {
		// Everything below reads view fields, so initView must have run before this method.
		startPlaying();
		// The same FinalDb instance serves the restore queries here and the saves in
		// makePhotoInfo, so it must exist before any onActivityResult arrives.
		db=FinalDb.create(getApplicationContext());
		Intent data=getIntent();
		if(data!=null){
			type=data.getStringExtra("type");
		}
		/**
		 * 读取本地数据库图片id，判断是否之前已经拍摄了的照片
		 * 1.如果存在之前拍摄的照片，则启动后台服务
		 * 2.前台只显示图片
		 */
		String tempaccidentno = ConfigManager.getString(mActivity, "single_temp_accidentno", "");
		// With no stored accident number (the default is ""), nothing is restored and every slot
		// starts empty.
		if(!TextUtils.isEmpty(tempaccidentno)){
			// Returns every record saved for this accident number, whether uploaded or not, in the
			// order FinalDb returns them. If two records map to the same slot, the later one
			// overwrites the earlier one's flag and name.
			List<PhotoInfos> history_photoinfos=db.findAllByWhere(PhotoInfos.class, "accidentno='"+tempaccidentno+"'");
			System.out.println("history_photoinfos.size"+history_photoinfos.size());
			if(history_photoinfos.size()>0){
				PhotoInfos photoInfo;
				String imagename;
				for(int i=0;i<history_photoinfos.size();i++){
					photoInfo=history_photoinfos.get(i);
					imagename=photoInfo.getImagename();
					String imagetype=photoInfo.getImagetype();
					// This reverses makePhotoInfo's imagetype mapping: "0" becomes
					// SINGLE_PHOTO_CQF, "1" SINGLE_PHOTO_CHF and "2" SINGLE_PHOTO_PZ. Any other
					// string, including the "5" written for every optional slot, becomes the value
					// 1. Such a record reaches a branch below only if one of the slot constants
					// equals 1.
					int phototype = "0".equals(imagetype)?Constants.SINGLE_PHOTO_CQF:"1".equals(imagetype)?Constants.SINGLE_PHOTO_CHF:"2".equals(imagetype)?Constants.SINGLE_PHOTO_PZ:1;
					// Each matched branch redraws the image from PHOTOPATH plus the stored name
					// and sets the slot's flag and name, so the next tap on that slot opens the
					// preview rather than the camera.
					if(phototype==Constants.SINGLE_PHOTO_CQF){
						finalBitmap.display(iv_cqf_image, Constants.PHOTOPATH+imagename);
						photoname1=imagename;
						photo1=true;
					}else if(phototype==Constants.SINGLE_PHOTO_CHF){
						finalBitmap.display(iv_chf_image, Constants.PHOTOPATH+imagename);
						photo2=true;
						photoname2=imagename;
					}else if(phototype==Constants.SINGLE_PHOTO_PZ){
						finalBitmap.display(iv_pz_image, Constants.PHOTOPATH+imagename);
						photo3=true;
						photoname3=imagename;
					}else if(phototype==Constants.SINGLE_SYSTEM_PHOTO1){
						finalBitmap.display(iv_other_image1, Constants.PHOTOPATH+imagename);
						photo4=true;
						photoname4=imagename;
					}else if(phototype==Constants.SINGLE_SYSTEM_PHOTO2){
						finalBitmap.display(iv_other_image2, Constants.PHOTOPATH+imagename);
						photo5=true;
						photoname5=imagename;
						// Restoring an optional slot also shows its row and container, so the slot
						// is visible even though the earlier slot was never filled in this
						// session.
						app_ll_line1.setVisibility(View.VISIBLE);
						app_ll_other2.setVisibility(View.VISIBLE);
					}else if(phototype==Constants.SINGLE_SYSTEM_PHOTO3){
						finalBitmap.display(iv_other_image3, Constants.PHOTOPATH+imagename);
						photo6=true;
						photoname6=imagename;
						app_ll_line1.setVisibility(View.VISIBLE);
						app_ll_other3.setVisibility(View.VISIBLE);
					}else if(phototype==Constants.SINGLE_SYSTEM_PHOTO4){
						finalBitmap.display(iv_other_image4, Constants.PHOTOPATH+imagename);
						photo7=true;
						photoname7=imagename;
						app_ll_line2.setVisibility(View.VISIBLE);
						app_ll_other4.setVisibility(View.VISIBLE);
					}else if(phototype==Constants.SINGLE_SYSTEM_PHOTO5){
						finalBitmap.display(iv_other_image5, Constants.PHOTOPATH+imagename);
						photo8=true;
						photoname8=imagename;
						app_ll_line2.setVisibility(View.VISIBLE);
						app_ll_other5.setVisibility(View.VISIBLE);
					}else if(phototype==Constants.SINGLE_SYSTEM_PHOTO6){
						finalBitmap.display(iv_other_image6, Constants.PHOTOPATH+imagename);
						photo9=true;
						photoname9=imagename;
						app_ll_line3.setVisibility(View.VISIBLE);
						app_ll_other6.setVisibility(View.VISIBLE);
					}else if(phototype==Constants.SINGLE_SYSTEM_PHOTO7){
						finalBitmap.display(iv_other_image7, Constants.PHOTOPATH+imagename);
						photo10=true;
						photoname10=imagename;
						app_ll_line3.setVisibility(View.VISIBLE);
						app_ll_other7.setVisibility(View.VISIBLE);
					}else if(phototype==Constants.SINGLE_SYSTEM_PHOTO8){
						finalBitmap.display(iv_other_image8, Constants.PHOTOPATH+imagename);
						photo11=true;
						photoname11=imagename;
						app_ll_line4.setVisibility(View.VISIBLE);
						app_ll_other8.setVisibility(View.VISIBLE);
					}else if(phototype==Constants.SINGLE_SYSTEM_PHOTO9){
						finalBitmap.display(iv_other_image9, Constants.PHOTOPATH+imagename);
						photo12=true;
						photoname12=imagename;
						app_ll_line4.setVisibility(View.VISIBLE);
						app_ll_other9.setVisibility(View.VISIBLE);
					}else if(phototype==Constants.SINGLE_SYSTEM_PHOTO10){
						finalBitmap.display(iv_other_image10, Constants.PHOTOPATH+imagename);
						photo13=true;
						photoname13=imagename;
						app_ll_line5.setVisibility(View.VISIBLE);
						app_ll_other10.setVisibility(View.VISIBLE);
					}
				}
			}
			//判断是否有未上传成功的照片
			List<PhotoInfos> history_unsuccess_photoinfos=db.findAllByWhere(PhotoInfos.class, "accidentno='"+tempaccidentno+"' and uploadsuccess='false'");
			if(history_unsuccess_photoinfos.size()>0){
				System.out.println("history_unsuccess_photoinfos.size"+history_unsuccess_photoinfos.size());
				for(PhotoInfos  itme:history_unsuccess_photoinfos){
					startPostPhoto(itme);
				}
			}
			
		}
	
	}

	@Override
	protected void initView() {
		// Looks up every view and registers this activity as the click listener for the back
		// arrow, the confirm button, each slot image and each icon. initData and onActivityResult
		// use these fields afterwards.
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		iv_cqf_image = (ImageView) findViewById(R.id.iv_cqf_image);
		iv_chf_image = (ImageView) findViewById(R.id.iv_chf_image);
		iv_pz_image = (ImageView) findViewById(R.id.iv_pz_image);
		iv_other_image1 = (ImageView) findViewById(R.id.iv_other_image1);
		iv_other_image2 = (ImageView) findViewById(R.id.iv_other_image2);
		iv_other_image3 = (ImageView) findViewById(R.id.iv_other_image3);
		iv_other_image4 = (ImageView) findViewById(R.id.iv_other_image4);
		iv_other_image5 = (ImageView) findViewById(R.id.iv_other_image5);
		iv_other_image6 = (ImageView) findViewById(R.id.iv_other_image6);
		iv_other_image7 = (ImageView) findViewById(R.id.iv_other_image7);
		iv_other_image8 = (ImageView) findViewById(R.id.iv_other_image8);
		iv_other_image9 = (ImageView) findViewById(R.id.iv_other_image9);
		iv_other_image10 = (ImageView) findViewById(R.id.iv_other_image10);
		iv_cqf_icon = (ImageView) findViewById(R.id.iv_cqf_icon);
		iv_chf_icon = (ImageView) findViewById(R.id.iv_chf_icon);
		iv_pz_icon = (ImageView) findViewById(R.id.iv_pz_icon);
		iv_other_icon1 = (ImageView) findViewById(R.id.iv_other_icon1);
		iv_other_icon2 = (ImageView) findViewById(R.id.iv_other_icon2);
		iv_other_icon3 = (ImageView) findViewById(R.id.iv_other_icon3);
		iv_other_icon4 = (ImageView) findViewById(R.id.iv_other_icon4);
		iv_other_icon5 = (ImageView) findViewById(R.id.iv_other_icon5);
		iv_other_icon6 = (ImageView) findViewById(R.id.iv_other_icon6);
		iv_other_icon7 = (ImageView) findViewById(R.id.iv_other_icon7);
		iv_other_icon8 = (ImageView) findViewById(R.id.iv_other_icon8);
		iv_other_icon9 = (ImageView) findViewById(R.id.iv_other_icon9);
		iv_other_icon10 = (ImageView) findViewById(R.id.iv_other_icon10);

		// Image taps are sent to the camera or preview branches in onClick.
		iv_cqf_image.setOnClickListener(this);
		iv_chf_image.setOnClickListener(this);
		iv_pz_image.setOnClickListener(this);
		iv_other_image1.setOnClickListener(this);
		iv_other_image2.setOnClickListener(this);
		iv_other_image3.setOnClickListener(this);
		iv_other_image4.setOnClickListener(this);
		iv_other_image5.setOnClickListener(this);
		iv_other_image6.setOnClickListener(this);
		iv_other_image7.setOnClickListener(this);
		iv_other_image8.setOnClickListener(this);
		iv_other_image9.setOnClickListener(this);
		iv_other_image10.setOnClickListener(this);

		// Icon taps are sent to the hint-dialog branches in onClick.
		iv_cqf_icon.setOnClickListener(this);
		iv_chf_icon.setOnClickListener(this);
		iv_pz_icon.setOnClickListener(this);
		iv_other_icon1.setOnClickListener(this);
		iv_other_icon2.setOnClickListener(this);
		iv_other_icon3.setOnClickListener(this);
		iv_other_icon4.setOnClickListener(this);
		iv_other_icon5.setOnClickListener(this);
		iv_other_icon6.setOnClickListener(this);
		iv_other_icon7.setOnClickListener(this);
		iv_other_icon8.setOnClickListener(this);
		iv_other_icon9.setOnClickListener(this);
		iv_other_icon10.setOnClickListener(this);

		// The lineN and otherN layouts are needed so that photo results can reveal the next
		// optional slot.
		app_ll_line1 = (LinearLayout) findViewById(R.id.app_ll_line1);
		app_ll_line2 = (LinearLayout) findViewById(R.id.app_ll_line2);
		app_ll_line3 = (LinearLayout) findViewById(R.id.app_ll_line3);
		app_ll_line4 = (LinearLayout) findViewById(R.id.app_ll_line4);
		app_ll_line5 = (LinearLayout) findViewById(R.id.app_ll_line5);
		app_ll_other1 = (LinearLayout) findViewById(R.id.app_ll_other1);
		app_ll_other2 = (LinearLayout) findViewById(R.id.app_ll_other2);
		app_ll_other3 = (LinearLayout) findViewById(R.id.app_ll_other3);
		app_ll_other4 = (LinearLayout) findViewById(R.id.app_ll_other4);
		app_ll_other5 = (LinearLayout) findViewById(R.id.app_ll_other5);
		app_ll_other6 = (LinearLayout) findViewById(R.id.app_ll_other6);
		app_ll_other7 = (LinearLayout) findViewById(R.id.app_ll_other7);
		app_ll_other8 = (LinearLayout) findViewById(R.id.app_ll_other8);
		app_ll_other9 = (LinearLayout) findViewById(R.id.app_ll_other9);
		app_ll_other10 = (LinearLayout) findViewById(R.id.app_ll_other10);

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view. Ids with no case, such as the row layouts, do
		// nothing.
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_confirm:
			// Only the three required slots are checked; optional photos never block going
			// forward.
			if (photo1 == true && photo2 == true && photo3 == true) {
				// The numbers 2 and 7 are passed as they stand. On success the next screen opens
				// with the same "type" extra, and this activity stays on the back stack because
				// finish is not called.
				new AsynStateChange(mActivity).post_ChangeState(2, 7, new StateChangeInterface() {
					
					@Override
					public void onSuccess(Bundle bundle) {
						Intent intent=new Intent(mActivity,Case_MoveCarActivity.class);
						intent.putExtra("type", type);
						startActivity(intent);
						
					}
					
					@Override
					public void onFailure() {
						showToask("事故照片提交失败，请稍后再试");
					}
				});
	        
			} else if (photo1 == false) {
				showToask("您没有拍摄事故侧前方照片，拍摄后才能进行下一步");
			} else if (photo2 == false) {
				showToask("您没有拍摄事故侧后方照片，拍摄后才能进行下一步");
			} else if (photo3 == false) {
				showToask("您没有拍摄事故碰撞部位照片，拍摄后才能进行下一步");
			}
			break;
		case R.id.iv_cqf_icon:
			// The icon branches put a hint String under the "phototype" key, while the image
			// branches put an int under the same key for the camera or preview.
			Intent intent1 = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent1.putExtra("phototype", "清晰反映出车牌号、出险时周边的路况及车辆与碰撞物位置");
			startActivity(intent1);
			break;
		case R.id.iv_cqf_image:
			// Empty slot: the camera starts with the slot constant as both the extra and the
			// request code, and onActivityResult matches on that code. Filled slot: the preview
			// starts with request code SCALEPHOTO and the current file name.
			if (photo1 == false) {
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_PHOTO_CQF);
				startActivityForResult(intent, Constants.SINGLE_PHOTO_CQF);
			} else {
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_PHOTO_CQF);
				intent.putExtra("photoname", photoname1);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_chf_icon:
			Intent intent2 = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent2.putExtra("phototype", "清晰反映出车牌号、出险时周边的路况及车辆与碰撞物位置");
			startActivity(intent2);
			break;
		case R.id.iv_chf_image:
			if (photo2 == false) {
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_PHOTO_CHF);
				startActivityForResult(intent, Constants.SINGLE_PHOTO_CHF);
			} else {
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_PHOTO_CHF);
				intent.putExtra("photoname", photoname2);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_pz_icon:
			Intent intent3 = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent3.putExtra("phototype", "清晰反映出车辆具体碰撞部位及碰撞程度");
			startActivity(intent3);
			break;
		case R.id.iv_pz_image:
			if (photo3 == false) {
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_PHOTO_PZ);
				startActivityForResult(intent, Constants.SINGLE_PHOTO_PZ);
			} else {
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_PHOTO_PZ);
				intent.putExtra("photoname", photoname3);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		// All ten optional icons share the same hint text.
		case R.id.iv_other_icon1:
		case R.id.iv_other_icon2:
		case R.id.iv_other_icon3:
		case R.id.iv_other_icon4:
		case R.id.iv_other_icon5:
		case R.id.iv_other_icon6:
		case R.id.iv_other_icon7:
		case R.id.iv_other_icon8:
		case R.id.iv_other_icon9:
		case R.id.iv_other_icon10:
			Intent intent5 = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent5.putExtra("phototype", "根据事故现场具体情况，拍摄能反映事故现场及事故本身的其它照片");
			startActivity(intent5);
			break;
		case R.id.iv_other_image1:
			// Optional slot 1 uses photo4 and photoname4. From here on, each other_imageN pairs
			// with photo(N+3) and photoname(N+3).
			if (photo4 == false) {
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_SYSTEM_PHOTO1);
				startActivityForResult(intent, Constants.SINGLE_SYSTEM_PHOTO1);
			} else {
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_SYSTEM_PHOTO1);
				intent.putExtra("photoname", photoname4);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_image2:
			if (photo5 == false) {
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_SYSTEM_PHOTO2);
				startActivityForResult(intent, Constants.SINGLE_SYSTEM_PHOTO2);
			} else {
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_SYSTEM_PHOTO2);
				intent.putExtra("photoname", photoname5);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_image3:
			if (photo6 == false) {
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_SYSTEM_PHOTO3);
				startActivityForResult(intent, Constants.SINGLE_SYSTEM_PHOTO3);
			} else {
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_SYSTEM_PHOTO3);
				intent.putExtra("photoname", photoname6);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_image4:
			if (photo7 == false) {
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_SYSTEM_PHOTO4);
				startActivityForResult(intent, Constants.SINGLE_SYSTEM_PHOTO4);
			} else {
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_SYSTEM_PHOTO4);
				intent.putExtra("photoname", photoname7);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_image5:
			if (photo8 == false) {
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_SYSTEM_PHOTO5);
				startActivityForResult(intent, Constants.SINGLE_SYSTEM_PHOTO5);
			} else {
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_SYSTEM_PHOTO5);
				intent.putExtra("photoname", photoname8);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_image6:
			if (photo9 == false) {
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_SYSTEM_PHOTO6);
				startActivityForResult(intent, Constants.SINGLE_SYSTEM_PHOTO6);
			} else {
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_SYSTEM_PHOTO6);
				intent.putExtra("photoname", photoname9);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_image7:
			if (photo10 == false) {
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_SYSTEM_PHOTO7);
				startActivityForResult(intent, Constants.SINGLE_SYSTEM_PHOTO7);
			} else {
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_SYSTEM_PHOTO7);
				intent.putExtra("photoname", photoname10);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_image8:
			if (photo11 == false) {
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_SYSTEM_PHOTO8);
				startActivityForResult(intent, Constants.SINGLE_SYSTEM_PHOTO8);
			} else {
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("photoname", photoname11);
				intent.putExtra("phototype", Constants.SINGLE_SYSTEM_PHOTO8);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_image9:
			if (photo12 == false) {
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_SYSTEM_PHOTO9);
				startActivityForResult(intent, Constants.SINGLE_SYSTEM_PHOTO9);
			} else {
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("photoname", photoname12);
				intent.putExtra("phototype", Constants.SINGLE_SYSTEM_PHOTO9);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_image10:
			if (photo13 == false) {
				Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", Constants.SINGLE_SYSTEM_PHOTO10);
				startActivityForResult(intent, Constants.SINGLE_SYSTEM_PHOTO10);
			} else {
				Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
				intent.putExtra("photoname", photoname13);
				intent.putExtra("phototype", Constants.SINGLE_SYSTEM_PHOTO10);
				startActivityForResult(intent, SCALEPHOTO);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or preview does nothing here, but the call still reaches
		// super.onActivityResult at the end.
		if(resultCode==RESULT_CANCELED){
			
		}else{
			// The preview's result code is reused as both the "phototype" extra and the request
			// code for a new camera launch. A retake works only if the preview returns the slot
			// constant. For example, a CQF preview returning SINGLE_PHOTO_CQF restarts the camera,
			// and that result then lands in the CQF branch below.
			if(requestCode==SCALEPHOTO&&resultCode!=RESULT_CANCELED){
				Intent intent=new Intent(mActivity, CustomeCameraActivity.class);
				intent.putExtra("phototype", resultCode);
				startActivityForResult(intent,resultCode);
			}else{
				// Camera results must carry the file name in the "photoname" extra. A result with
				// no data only shows a toast, and no flag or name changes.
				if(data!=null){
					PhotoInfos photoInfo = null;
					// Required slots need both requestCode and resultCode to equal the slot
					// constant. Their flag then follows whether makePhotoInfo produced a record,
					// so a file that cannot be read leaves the slot empty and the next tap opens
					// the camera again.
					if (requestCode == Constants.SINGLE_PHOTO_CQF && resultCode == Constants.SINGLE_PHOTO_CQF) {// 清晰反映出车牌号、出险时周边的路况及车辆与碰撞物位置
						photoname1 = data.getStringExtra("photoname");
						photoInfo=makePhotoInfo(photoname1,resultCode);
						finalBitmap.display(iv_cqf_image, Constants.PHOTOPATH+photoname1);
						photo1 = photoInfo != null;
					} else if (requestCode == Constants.SINGLE_PHOTO_CHF && resultCode == Constants.SINGLE_PHOTO_CHF) {// 清晰反映出车牌号、出险时周边的路况及车辆与碰撞物位置
						photoname2 = data.getStringExtra("photoname");
						photoInfo=makePhotoInfo(photoname2,resultCode);
						finalBitmap.display(iv_chf_image, Constants.PHOTOPATH+photoname2);
						photo2 = photoInfo != null;
					} else if (requestCode == Constants.SINGLE_PHOTO_PZ && resultCode == Constants.SINGLE_PHOTO_PZ) {// 清晰反映出车辆具体碰撞部位及碰撞程度
						photoname3 = data.getStringExtra("photoname");
						photoInfo=makePhotoInfo(photoname3,resultCode);
						finalBitmap.display(iv_pz_image, Constants.PHOTOPATH+photoname3);
						photo3 = photoInfo != null;
					} else if (requestCode == Constants.SINGLE_SYSTEM_PHOTO1) {
						photoname4 = data.getStringExtra("photoname");
						photoInfo=makePhotoInfo(photoname4,resultCode);
						finalBitmap.display(iv_other_image1, Constants.PHOTOPATH+photoname4);
						photo4 = true;
						app_ll_line1.setVisibility(View.VISIBLE);
						app_ll_other2.setVisibility(View.VISIBLE);
					} else if (requestCode == Constants.SINGLE_SYSTEM_PHOTO2) {
						photoname5 = data.getStringExtra("photoname");
						photoInfo=makePhotoInfo(photoname5,resultCode);
						finalBitmap.display(iv_other_image2, Constants.PHOTOPATH+photoname5);
						photo5 = true;
						app_ll_other3.setVisibility(View.VISIBLE);
					} else if (requestCode == Constants.SINGLE_SYSTEM_PHOTO3) {
						photoname6 = data.getStringExtra("photoname");
						photoInfo=makePhotoInfo(photoname6,resultCode);
						finalBitmap.display(iv_other_image3, Constants.PHOTOPATH+photoname6);
						photo6 = true;
						app_ll_line2.setVisibility(View.VISIBLE);
						app_ll_other4.setVisibility(View.VISIBLE);
					} else if (requestCode == Constants.SINGLE_SYSTEM_PHOTO4) {
						photoname7 = data.getStringExtra("photoname");
						photoInfo=makePhotoInfo(photoname7,resultCode);
						finalBitmap.display(iv_other_image4, Constants.PHOTOPATH+photoname7);
						photo7 = true;
						app_ll_other5.setVisibility(View.VISIBLE);
					} else if (requestCode == Constants.SINGLE_SYSTEM_PHOTO5) {
						photoname8 = data.getStringExtra("photoname");
						photoInfo=makePhotoInfo(photoname8,resultCode);
						finalBitmap.display(iv_other_image5, Constants.PHOTOPATH+photoname8);
						photo8 = true;
						app_ll_line3.setVisibility(View.VISIBLE);
						app_ll_other6.setVisibility(View.VISIBLE);
					} else if (requestCode == Constants.SINGLE_SYSTEM_PHOTO6) {
						photoname9 = data.getStringExtra("photoname");
						photoInfo=makePhotoInfo(photoname9,resultCode);
						finalBitmap.display(iv_other_image6, Constants.PHOTOPATH+photoname9);
						photo9 = true;
						app_ll_other7.setVisibility(View.VISIBLE);
					} else if (requestCode == Constants.SINGLE_SYSTEM_PHOTO7) {
						photoname10 = data.getStringExtra("photoname");
						photoInfo=makePhotoInfo(photoname10,resultCode);
						finalBitmap.display(iv_other_image7, Constants.PHOTOPATH+photoname10);
						photo10 = true;
						app_ll_line4.setVisibility(View.VISIBLE);
						app_ll_other8.setVisibility(View.VISIBLE);
					} else if (requestCode == Constants.SINGLE_SYSTEM_PHOTO8) {
						photoname11 = data.getStringExtra("photoname");
						photoInfo=makePhotoInfo(photoname11,resultCode);
						finalBitmap.display(iv_other_image8, Constants.PHOTOPATH+photoname11);
						photo11 = true;
						app_ll_other9.setVisibility(View.VISIBLE);
					} else if (requestCode == Constants.SINGLE_SYSTEM_PHOTO9) {
						photoname12 = data.getStringExtra("photoname");
						photoInfo=makePhotoInfo(photoname12,resultCode);
						finalBitmap.display(iv_other_image9, Constants.PHOTOPATH+photoname12);
						photo12 = true;
						app_ll_line5.setVisibility(View.VISIBLE);
						app_ll_other10.setVisibility(View.VISIBLE);
					} else if (requestCode == Constants.SINGLE_SYSTEM_PHOTO10) {
						photoname13 = data.getStringExtra("photoname");
						photoInfo=makePhotoInfo(photoname13,resultCode);
						finalBitmap.display(iv_other_image10, Constants.PHOTOPATH+photoname13);
						photo13 = true;
					}
					// The result is added to photoList before the null check, so a failed record
					// is added as null.
					photoList.add(photoInfo);
					// Only a record that makePhotoInfo managed to build and save is handed to the
					// upload service.
					if (photoInfo != null) {
						startPostPhoto(photoInfo);
					} else {
						showToask("照片保存失败，稍后请重新尝试");
					}
				}else{
					showToask("保存图片失败，请稍后再试");
				}
			}
			
		}
		// Reached on every path, including cancellations and preview results.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 创建PhotoInfos对象，并存储到数据库
	 * @param photoname
	 * @param type
	 * @return
	 */
	private PhotoInfos makePhotoInfo(String photoname,int type) {
		// Builds the record from the saved file. If MyUtil.getFileStr returns an empty string for
		// PHOTOPATH plus photoname, nothing is saved and null is returned, which callers treat as
		// a failed capture.
		PhotoInfos photoInfo = new PhotoInfos();
		photoInfo.setImagename(photoname);
		// Both values come from ConfigManager with "" as the default. The accident number must
		// match what initData queries, or the record will not be restored on reopening.
		photoInfo.setUserid(ConfigManager.getString(mActivity, "userid", ""));
		photoInfo.setAccidentno(ConfigManager.getString(mActivity, "single_temp_accidentno", ""));
		// 图片以字符串形式存储
		String fileStr = MyUtil
				.getFileStr(
						mActivity,
						new File(
								Constants.PHOTOPATH
										+ photoname));
		// The file contents go into contentdata as a string, so the record itself carries the
		// image to the upload service.
		if(!TextUtils.isEmpty(fileStr)){
			photoInfo.setContentdata(fileStr);
			// The type argument is the camera result code. CQF maps to "0", CHF to "1", PZ to "2"
			// and any optional slot to "5"; any other value leaves imagetype unset. initData
			// reverses only "0", "1" and "2".
			switch (type) {
			case Constants.SINGLE_PHOTO_CQF:
				photoInfo.setImagetype("0");
				break;
			case Constants.SINGLE_PHOTO_CHF:
				photoInfo.setImagetype("1");
				break;
			case Constants.SINGLE_PHOTO_PZ:
				photoInfo.setImagetype("2");
				break;
			case Constants.SINGLE_SYSTEM_PHOTO1:
			case Constants.SINGLE_SYSTEM_PHOTO2:
			case Constants.SINGLE_SYSTEM_PHOTO3:
			case Constants.SINGLE_SYSTEM_PHOTO4:
			case Constants.SINGLE_SYSTEM_PHOTO5:
			case Constants.SINGLE_SYSTEM_PHOTO6:
			case Constants.SINGLE_SYSTEM_PHOTO7:
			case Constants.SINGLE_SYSTEM_PHOTO8:
			case Constants.SINGLE_SYSTEM_PHOTO9:
			case Constants.SINGLE_SYSTEM_PHOTO10:
				photoInfo.setImagetype("5");
				break;
			default:
				break;
			}
			// flowtype, size and phototype are fixed values for every record made here.
			photoInfo.setFlowtype("0");
			// The coordinates are read from MyApplication.application at save time and turned into
			// strings by concatenating them with "".
			photoInfo.setImagelon(MyApplication.application.getLongitude()
					+ "");
			photoInfo.setImagelat(MyApplication.application.getLatitude()
					+ "");
			photoInfo.setImagedate(DateUtil.getDateTime());
			photoInfo.setSize("");
			photoInfo.setPhototype("0");		
			// The record is saved before upload, so initData can find it by accident number even
			// if the app stops before the upload finishes.
			db.save(photoInfo);
		}else{
			showToask("照片保存失败，稍后请重新尝试");
			photoInfo=null;
		}
		return photoInfo;
	}
	/**
	 * 启动拍照提交后台异步任务
	 */
	private void startPostPhoto(final PhotoInfos photoInfo){
		// Each call sends one record as the "photoinfo" extra in its own startService intent. The
		// same path serves new captures from onActivityResult and pending retries from initData.
		// For the record to be put in an intent extra, PhotoInfos must be Serializable or
		// Parcelable.
		Intent service_intent = new Intent(getApplicationContext(),
				UploadPicService.class);
		service_intent.putExtra("photoinfo", photoInfo);
		startService(service_intent);
	}
}
