/*
 * Runs the photo step for a two-vehicle accident: five mandatory shots and up to ten optional
 * ones. Each slot has its own image view, taken flag, file-name field and request-code constant.
 * initData first reloads the records saved under the stored temporary accident number into their
 * slots and re-sends those whose upload is still marked 'false'. After that, onClick opens the
 * camera for an empty slot or the viewer for a filled one. onActivityResult takes the camera's
 * file name, has makePhotoInfo build and save a PhotoInfos record, and hands that record to
 * startPostPhoto, which starts UploadPicService. The imagetype codes written by makePhotoInfo are
 * the ones initData decodes, so the two must change together.
 */
package com.lanleza.driving_simple.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanleza.bjjj_driving.R;
import com.lanleza.bjjj_driving.service.UploadPicService;
import com.lanleza.driving_simple.bean.PhotoInfos;
import com.lanleza.driving_simple.util.AsynStateChange;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.DateUtil;
import com.lanleza.driving_simple.util.MyUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Every slot is handled by its own copy of the same code in initData, onClick, onActivityResult
 * and makePhotoInfo. Adding, removing or renumbering a slot means editing all four places
 * consistently.
 */
public class DoubleCarPhotoActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Photo views: cqf, chf, bfqj, dfqj and pz are the mandatory slots, iv_other_image1..10 the
	 * optional ones. A tap opens the camera or the viewer depending on the slot's flag.
	 */
	private ImageView iv_return,iv_cqf_image,iv_chf_image,iv_bfqj_image,iv_dfqj_image;
	private ImageView iv_pz_image;
	private ImageView iv_other_image1,iv_other_image2,iv_other_image3,iv_other_image4,iv_other_image5;
	private ImageView iv_other_image6,iv_other_image8,iv_other_image9,iv_other_image10;
	private ImageView iv_other_image7;
	/**
	 * Small icons beside the slots. A tap on one only opens PhotoTypeDialogActivity with a hint
	 * text and never starts the camera.
	 */
	private ImageView iv_cqf_icon,iv_chf_icon,iv_bfqj_icon,iv_dfqj_icon,iv_pz_icon;
	private ImageView iv_other_icon1,iv_other_icon2,iv_other_icon3,iv_other_icon4,iv_other_icon5;
	private ImageView iv_other_icon6,iv_other_icon8,iv_other_icon9,iv_other_icon10;
	private ImageView iv_other_icon7;
	/**
	 * Created in initData. makePhotoInfo saves each new record through it, and initData queries it
	 * for records from earlier sessions.
	 */
	private FinalDb db;
	private List<PhotoInfos> photoList = new ArrayList<PhotoInfos>();
	
	private Button btn_confirm;
	/**
	 * Containers for the optional slots. They and the line layouts below are made visible as
	 * optional photos are filled, so the next empty slot appears.
	 */
	private LinearLayout app_ll_other1,app_ll_other2,app_ll_other3,app_ll_other4,app_ll_other5;
	private LinearLayout app_ll_other6,app_ll_other7,app_ll_other8,app_ll_other9,app_ll_other10;
	private LinearLayout app_ll_line1,app_ll_line2,app_ll_line3,app_ll_line4,app_ll_line5;
	/**
	 * Taken flags, one per slot: photo1..photo5 are cqf, chf, bfqj, dfqj, pz in that order, and
	 * photo6..photo15 are optional slots 1..10. A set flag makes a tap open the viewer instead of
	 * the camera. The confirm button checks only photo1..photo5.
	 */
	private boolean photo1 = false,photo2 = false,photo3 = false,photo4 = false,photo5 = false;
	private boolean photo6 = false,photo7 = false,photo8 = false,photo9 = false,photo10 = false;
	private boolean photo11 = false,photo12 = false,photo13 = false,photo14 = false,photo15 = false;
	/**
	 * Keeps the current prompt-sound player so onPause can release it.
	 */
	private MediaPlayer myMediaPlayer;;
	private TextView txt_vdioe;
	/**
	 * Request code for PhotoScaleActivity. onActivityResult tests for it before any slot constant,
	 * so it must differ from every DOUBLE_PHOTO_* and DOUBLE_SYSTEM_PHOTO* value, or that slot's
	 * camera results would be treated as viewer results.
	 */
	private static final int SCALEPHOTO = 101;
	private DisplayImageOptions options;
	/**
	 * Read from the launching intent's "type" extra and passed on unchanged to
	 * Case_MoveCarActivity after a successful confirm.
	 */
	private String type;
	/**
	 * The title feature is requested before setContentView, since window features must be requested
	 * before any content is added.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题,必须在setContentView之前
		setContentView(R.layout.doublephoto_activity_layout);
		// setContentView runs before super.onCreate, so anything the base class does in its own
		// onCreate already sees this layout's views.
		super.onCreate(savedInstanceState);
	}
	// 启动播放
		private void startPlaying() {
			myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g4);
			myMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
	protected void initData() {
		startPlaying();
		db = FinalDb.create(getApplicationContext());
		Intent intent = getIntent();
		if(intent != null){
			type = intent.getStringExtra("type");
		}
		String tempAccidentno = ConfigManager.getString(mActivity, "double_temp_accidentno", "");
		// With no temporary accident number stored, both the restore and the re-send are skipped,
		// and the screen starts with every slot empty.
		if(!TextUtils.isEmpty(tempAccidentno)){
			// Fetches every saved record for this accident number, uploaded or not, so all photos
			// taken earlier in this accident reappear in their slots.
			List<PhotoInfos> history_photoinfos = db.findAllByWhere(PhotoInfos.class, "accidentno='"+tempAccidentno+"'");
			System.out.println("history_photoinfos.size"+history_photoinfos.size());
			//如果说有存在的照片
			if(history_photoinfos.size()>0){
				// Optional records all carry imagetype "5" and no slot number. They are therefore
				// dealt into these ten slots in the order the query returns them, and nextOptional
				// is the index of the next free one.
				int[] optionalSlots = {Constants.DOUBLE_SYSTEM_PHOTO1,Constants.DOUBLE_SYSTEM_PHOTO2,Constants.DOUBLE_SYSTEM_PHOTO3,Constants.DOUBLE_SYSTEM_PHOTO4,Constants.DOUBLE_SYSTEM_PHOTO5,Constants.DOUBLE_SYSTEM_PHOTO6,Constants.DOUBLE_SYSTEM_PHOTO7,Constants.DOUBLE_SYSTEM_PHOTO8,Constants.DOUBLE_SYSTEM_PHOTO9,Constants.DOUBLE_SYSTEM_PHOTO10};
				int nextOptional = 0;
				for(int i=0;i<history_photoinfos.size();i++){
					PhotoInfos photoInfo = history_photoinfos.get(i);
					String imagename = photoInfo.getImagename();
					String imagetype = photoInfo.getImagetype();
					// Reverses makePhotoInfo's switch: "0" cqf, "1" chf, "2" pz, "3" bfqj, "4"
					// dfqj, "5" the next optional slot. Example: records typed "0", "5", "5" fill
					// cqf, optional slot 1 and optional slot 2. An eleventh "5" record, or any
					// unknown type, yields 0, and the bounds test keeps the array from being read
					// past its end.
					int phototype = "0".equals(imagetype) ? Constants.DOUBLE_PHOTO_CQF : "1".equals(imagetype) ? Constants.DOUBLE_PHOTO_CHF : "2".equals(imagetype) ? Constants.DOUBLE_PHOTO_PZ
							: "3".equals(imagetype) ? Constants.DOUBLE_PHOTO_BFQJ : "4".equals(imagetype) ? Constants.DOUBLE_PHOTO_DFQJ
							: ("5".equals(imagetype) && nextOptional < optionalSlots.length) ? optionalSlots[nextOptional++] : 0;
					
					// Each branch shows the stored file from PHOTOPATH, keeps the name for the
					// viewer and sets the flag. The confirm check and the tap routing then behave
					// as if the photo had just been taken.
					if(phototype == Constants.DOUBLE_PHOTO_CQF){
						//清晰反映出车牌号、车辆之间位置关系及车辆与标线的位置关系
						finalBitmap.display(iv_cqf_image, Constants.PHOTOPATH+imagename);
						photoname1 = imagename;
						photo1 = true;
					}else if(phototype == Constants.DOUBLE_PHOTO_CHF){
						//清晰反映出车牌号、车辆之间位置关系及车辆与标线的位置关系
						finalBitmap.display(iv_chf_image, Constants.PHOTOPATH+imagename);
						photoname2 = imagename;
						photo2 = true;
					}else if(phototype == Constants.DOUBLE_PHOTO_BFQJ){
						//本车全景照片
						finalBitmap.display(iv_bfqj_image, Constants.PHOTOPATH+imagename);
						photoname3 = imagename;
						photo3 = true;
					}else if(phototype == Constants.DOUBLE_PHOTO_DFQJ){
						//对方车辆全景照片
						finalBitmap.display(iv_dfqj_image, Constants.PHOTOPATH+imagename);
						photoname4 = imagename;
						photo4 = true;
					}else if(phototype == Constants.DOUBLE_PHOTO_PZ){
						//清晰体现两车的碰撞部位及碰撞情况
						finalBitmap.display(iv_pz_image, Constants.PHOTOPATH+imagename);
						photoname5 = imagename;
						photo5 = true;
					}else if(phototype == Constants.DOUBLE_SYSTEM_PHOTO1){
						finalBitmap.display(iv_other_image1, Constants.PHOTOPATH+imagename);
						photoname6 = imagename;
						photo6 = true;
					}else if(phototype == Constants.DOUBLE_SYSTEM_PHOTO2){
						finalBitmap.display(iv_other_image2, Constants.PHOTOPATH+imagename);
						photoname7 = imagename;
						photo7 = true;
						app_ll_line1.setVisibility(View.VISIBLE);
						app_ll_other2.setVisibility(View.VISIBLE);
					}else if(phototype == Constants.DOUBLE_SYSTEM_PHOTO3){
						finalBitmap.display(iv_other_image3, Constants.PHOTOPATH+imagename);
						photoname8 = imagename;
						photo8 = true;
						app_ll_line1.setVisibility(View.VISIBLE);
						app_ll_other3.setVisibility(View.VISIBLE);
					}else if(phototype == Constants.DOUBLE_SYSTEM_PHOTO4){
						finalBitmap.display(iv_other_image4, Constants.PHOTOPATH+imagename);
						photoname9 = imagename;
						photo9 = true;
						app_ll_line2.setVisibility(View.VISIBLE);
						app_ll_other4.setVisibility(View.VISIBLE);
					}else if(phototype == Constants.DOUBLE_SYSTEM_PHOTO5){
						finalBitmap.display(iv_other_image5, Constants.PHOTOPATH+imagename);
						photoname10 = imagename;
						photo10 = true;
						app_ll_line2.setVisibility(View.VISIBLE);
						app_ll_other5.setVisibility(View.VISIBLE);
					}else if(phototype == Constants.DOUBLE_SYSTEM_PHOTO6){
						finalBitmap.display(iv_other_image6, Constants.PHOTOPATH+imagename);
						photoname11 = imagename;
						photo11 = true;
						app_ll_line3.setVisibility(View.VISIBLE);
						app_ll_other6.setVisibility(View.VISIBLE);
					}else if(phototype == Constants.DOUBLE_SYSTEM_PHOTO7){
						finalBitmap.display(iv_other_image7, Constants.PHOTOPATH+imagename);
						photoname12 = imagename;
						photo12 = true;
						app_ll_line3.setVisibility(View.VISIBLE);
						app_ll_other7.setVisibility(View.VISIBLE);
					}else if(phototype == Constants.DOUBLE_SYSTEM_PHOTO8){
						finalBitmap.display(iv_other_image8, Constants.PHOTOPATH+imagename);
						photoname13 = imagename;
						photo13 = true;
						app_ll_line4.setVisibility(View.VISIBLE);
						app_ll_other8.setVisibility(View.VISIBLE);
					}else if(phototype == Constants.DOUBLE_SYSTEM_PHOTO9){
						finalBitmap.display(iv_other_image9, Constants.PHOTOPATH+imagename);
						photoname14 = imagename;
						photo14 = true;
						app_ll_line4.setVisibility(View.VISIBLE);
						app_ll_other9.setVisibility(View.VISIBLE);
					}else if(phototype == Constants.DOUBLE_SYSTEM_PHOTO10){
						finalBitmap.display(iv_other_image10, Constants.PHOTOPATH+imagename);
						photoname15 = imagename;
						photo15 = true;
						app_ll_line5.setVisibility(View.VISIBLE);
						app_ll_other10.setVisibility(View.VISIBLE);
					}
				}
			}
			
			// A second query narrows to rows whose uploadsuccess column is the string 'false'.
			// Each is handed to startPostPhoto again, so photos whose upload did not finish in an
			// earlier session are re-sent every time this screen opens.
			List<PhotoInfos> history_unsuccess_photoinfos = db.findAllByWhere(PhotoInfos.class, "accidentno='"+tempAccidentno+"' and uploadsuccess='false'");
			
			if(history_unsuccess_photoinfos.size()>0){
				System.out.println("history_unsuccess_photoinfos.size"+history_unsuccess_photoinfos.size());
				for(PhotoInfos itme:history_unsuccess_photoinfos){
					startPostPhoto(itme);
				}
			}
		}
	}
	
	@Override
	protected void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		iv_cqf_image = (ImageView) findViewById(R.id.iv_cqf_image);
		iv_chf_image = (ImageView) findViewById(R.id.iv_chf_image);
		iv_bfqj_image = (ImageView) findViewById(R.id.iv_bfqj_image);
		iv_dfqj_image = (ImageView) findViewById(R.id.iv_dfqj_image);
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
		iv_bfqj_icon = (ImageView) findViewById(R.id.iv_bfqj_icon);
		iv_dfqj_icon = (ImageView) findViewById(R.id.iv_dfqj_icon);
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
		
		app_ll_line1 = (LinearLayout) findViewById(R.id.app_ll_line1);
		app_ll_line2 = (LinearLayout) findViewById(R.id.app_ll_line2);
		app_ll_line3 = (LinearLayout) findViewById(R.id.app_ll_line3);
		app_ll_line4 = (LinearLayout) findViewById(R.id.app_ll_line4);
		app_ll_line5 = (LinearLayout) findViewById(R.id.app_ll_line5);
		
		txt_vdioe = (TextView) findViewById(R.id.txt_vdioe);
		
		iv_cqf_image.setOnClickListener(this);
		iv_chf_image.setOnClickListener(this);
		iv_bfqj_image.setOnClickListener(this);
		iv_dfqj_image.setOnClickListener(this);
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
		
		iv_cqf_icon.setOnClickListener(this);
		iv_chf_icon.setOnClickListener(this);
		iv_bfqj_icon.setOnClickListener(this);
		iv_dfqj_icon.setOnClickListener(this);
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
		txt_vdioe.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_confirm:
			
			// Only the five mandatory flags gate progress. Optional photos never block it.
			if(photo1 && photo2 && photo3 && photo4 && photo5){
				// On success, the temporary accident number is removed, so reopening this screen
				// later restores nothing. The move-car screen then opens with the same type extra.
				new AsynStateChange(mActivity).post_ChangeState(2, 7, new AsynStateChange.StateChangeInterface() {
					
					@Override
					public void onSuccess(Bundle bundle) {
						//清除临时事故号
						ConfigManager.remove(mActivity, "double_temp_accidentno");
						Intent intent = new Intent(mActivity, Case_MoveCarActivity.class);
						intent.putExtra("type", type);
						startActivity(intent);
					}
					
					@Override
					public void onFailure() {
						
					}
				});
			}else{
				// Only the first missing mandatory photo is reported, in slot order. The user
				// learns of the next missing one on the following tap.
				if(!photo1){
					showToask("您没有拍摄事故侧前方照片，拍摄后才能进行下一步");
				}else if(!photo2){
					showToask("您没有拍摄事故侧后方照片，拍摄后才能进行下一步");
				}else if(!photo3){
					showToask("您没有拍摄事故本方车全景照片，拍摄后才能进行下一步");
				}else if(!photo4){
					showToask("您没有拍摄事故对方车全景照片，拍摄后才能进行下一步");
				}else if(!photo5){
					showToask("您没有拍摄碰撞部位照片，拍摄后才能进行下一步");
				}
			}
			
			break;
		case R.id.iv_cqf_icon:
			// The cqf and chf icons pass the same hint text, since both slots are meant to show
			// plates and the relative positions of the vehicles.
			Intent intent1 = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent1.putExtra("phototype", "清晰反映出车牌号、车辆之间位置关系及车辆与标线的位置关系");
			startActivity(intent1);
			break;
		case R.id.txt_vdioe:
			Intent intent = new Intent(this,RecordVideoListActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_cqf_image:
			// An empty slot opens CustomeCameraActivity with the slot constant as both the
			// phototype extra and the request code, which is how onActivityResult knows which slot
			// a result belongs to. A filled slot opens PhotoScaleActivity with the stored name and
			// SCALEPHOTO.
			if(!photo1){
				//1.清晰反映出车牌号
				Intent intent11 = new Intent(mActivity, CustomeCameraActivity.class );
				intent11.putExtra("phototype", Constants.DOUBLE_PHOTO_CQF);
				startActivityForResult(intent11, Constants.DOUBLE_PHOTO_CQF);
			}else{
				Intent intent11 = new Intent(mActivity, PhotoScaleActivity.class);
				intent11.putExtra("phototype", Constants.DOUBLE_PHOTO_CQF);
				intent11.putExtra("photoname", photoname1);
				startActivityForResult(intent11, SCALEPHOTO);
			}
			
			break;
		case R.id.iv_chf_icon:
			Intent intent21 = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent21.putExtra("phototype", "清晰反映出车牌号、车辆之间位置关系及车辆与标线的位置关系");
			startActivity(intent21);
			break;
		case R.id.iv_chf_image:
			if(!photo2){
				//2.清晰反映出车牌号
				Intent intent12 = new Intent(mActivity, CustomeCameraActivity.class );
				intent12.putExtra("phototype", Constants.DOUBLE_PHOTO_CHF);
				startActivityForResult(intent12, Constants.DOUBLE_PHOTO_CHF);
			}else{
				Intent intent12 = new Intent(mActivity, PhotoScaleActivity.class);
				intent12.putExtra("phototype", Constants.DOUBLE_PHOTO_CHF);
				intent12.putExtra("photoname", photoname2);
				startActivityForResult(intent12, SCALEPHOTO);
			}
			break;
		case R.id.iv_bfqj_icon:
			Intent intent2 = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent2.putExtra("phototype", "从体现碰撞部位的角度来拍摄本车全景");
			startActivity(intent2);
			break;

		case R.id.iv_bfqj_image:
			if(!photo3){
				//3.本车辆全景照片
				Intent intent13 = new Intent(mActivity, CustomeCameraActivity.class );
				intent13.putExtra("phototype", Constants.DOUBLE_PHOTO_BFQJ);
				startActivityForResult(intent13, Constants.DOUBLE_PHOTO_BFQJ);
			}else{
				Intent intent13 = new Intent(mActivity, PhotoScaleActivity.class);
				intent13.putExtra("phototype", Constants.DOUBLE_PHOTO_BFQJ);
				intent13.putExtra("photoname", photoname3);
				startActivityForResult(intent13, SCALEPHOTO);
			}
			
			break;
		case R.id.iv_dfqj_icon:
			Intent intent31 = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent31.putExtra("phototype", "从体现碰撞部位的角度来拍摄对方车辆全景");
			startActivity(intent31);
			break;

		case R.id.iv_dfqj_image:
			if(!photo4){
				//4.对方车辆全景照片
				Intent intent14 = new Intent(mActivity, CustomeCameraActivity.class );
				intent14.putExtra("phototype", Constants.DOUBLE_PHOTO_DFQJ);
				startActivityForResult(intent14, Constants.DOUBLE_PHOTO_DFQJ);
			}else{
				Intent intent14 = new Intent(mActivity, PhotoScaleActivity.class);
				intent14.putExtra("phototype", Constants.DOUBLE_PHOTO_DFQJ);
				intent14.putExtra("photoname", photoname4);
				startActivityForResult(intent14, SCALEPHOTO);
			}
			
			break;
		case R.id.iv_pz_icon:
			Intent intent4 = new Intent(mActivity, PhotoTypeDialogActivity.class);
			intent4.putExtra("phototype", "清晰体现两车的碰撞部位及碰撞情况");
			startActivity(intent4);
			break;

		case R.id.iv_pz_image:
			if(!photo5){
				//5.碰撞部位照片
				Intent intent15 = new Intent(mActivity, CustomeCameraActivity.class );
				intent15.putExtra("phototype", Constants.DOUBLE_PHOTO_PZ);
				startActivityForResult(intent15, Constants.DOUBLE_PHOTO_PZ);
			}else{
				Intent intent15 = new Intent(mActivity, PhotoScaleActivity.class);
				intent15.putExtra("phototype", Constants.DOUBLE_PHOTO_PZ);
				intent15.putExtra("photoname", photoname5);
				startActivityForResult(intent15, SCALEPHOTO);
			}
			
			break;
		// All ten optional icons fall through to one shared hint text.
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
		// Optional slots repeat the mandatory pattern, each with its own flag (photo6..photo15),
		// name (photoname6..photoname15) and DOUBLE_SYSTEM_PHOTO constant.
		case R.id.iv_other_image1:
			if(!photo6){
				Intent intent16 = new Intent(mActivity, CustomeCameraActivity.class );
				intent16.putExtra("phototype", Constants.DOUBLE_SYSTEM_PHOTO1);
				startActivityForResult(intent16, Constants.DOUBLE_SYSTEM_PHOTO1);
			}else{
				Intent intent16 = new Intent(mActivity, PhotoScaleActivity.class);
				intent16.putExtra("phototype", Constants.DOUBLE_SYSTEM_PHOTO1);
				intent16.putExtra("photoname", photoname6);
				startActivityForResult(intent16, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_image2:
			if(!photo7){
				Intent intent16 = new Intent(mActivity, CustomeCameraActivity.class );
				intent16.putExtra("phototype", Constants.DOUBLE_SYSTEM_PHOTO2);
				startActivityForResult(intent16, Constants.DOUBLE_SYSTEM_PHOTO2);
			}else{
				Intent intent16 = new Intent(mActivity, PhotoScaleActivity.class);
				intent16.putExtra("phototype", Constants.DOUBLE_SYSTEM_PHOTO2);
				intent16.putExtra("photoname", photoname7);
				startActivityForResult(intent16, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_image3:
			if(!photo8){
				Intent intent16 = new Intent(mActivity, CustomeCameraActivity.class );
				intent16.putExtra("phototype", Constants.DOUBLE_SYSTEM_PHOTO3);
				startActivityForResult(intent16, Constants.DOUBLE_SYSTEM_PHOTO3);
			}else{
				Intent intent16 = new Intent(mActivity, PhotoScaleActivity.class);
				intent16.putExtra("phototype", Constants.DOUBLE_SYSTEM_PHOTO3);
				intent16.putExtra("photoname", photoname8);
				startActivityForResult(intent16, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_image4:
			if(!photo9){
				Intent intent16 = new Intent(mActivity, CustomeCameraActivity.class );
				intent16.putExtra("phototype", Constants.DOUBLE_SYSTEM_PHOTO4);
				startActivityForResult(intent16, Constants.DOUBLE_SYSTEM_PHOTO4);
			}else{
				Intent intent16 = new Intent(mActivity, PhotoScaleActivity.class);
				intent16.putExtra("phototype", Constants.DOUBLE_SYSTEM_PHOTO4);
				intent16.putExtra("photoname", photoname9);
				startActivityForResult(intent16, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_image5:
			if(!photo10){
				Intent intent16 = new Intent(mActivity, CustomeCameraActivity.class );
				intent16.putExtra("phototype", Constants.DOUBLE_SYSTEM_PHOTO5);
				startActivityForResult(intent16, Constants.DOUBLE_SYSTEM_PHOTO5);
			}else{
				Intent intent16 = new Intent(mActivity, PhotoScaleActivity.class);
				intent16.putExtra("phototype", Constants.DOUBLE_SYSTEM_PHOTO5);
				intent16.putExtra("photoname", photoname10);
				startActivityForResult(intent16, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_image6:
			if(!photo11){
				Intent intent16 = new Intent(mActivity, CustomeCameraActivity.class );
				intent16.putExtra("phototype", Constants.DOUBLE_SYSTEM_PHOTO6);
				startActivityForResult(intent16, Constants.DOUBLE_SYSTEM_PHOTO6);
			}else{
				Intent intent16 = new Intent(mActivity, PhotoScaleActivity.class);
				intent16.putExtra("phototype", Constants.DOUBLE_SYSTEM_PHOTO6);
				intent16.putExtra("photoname", photoname11);
				startActivityForResult(intent16, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_image7:
			if(!photo12){
				Intent intent16 = new Intent(mActivity, CustomeCameraActivity.class );
				intent16.putExtra("phototype", Constants.DOUBLE_SYSTEM_PHOTO7);
				startActivityForResult(intent16, Constants.DOUBLE_SYSTEM_PHOTO7);
			}else{
				Intent intent16 = new Intent(mActivity, PhotoScaleActivity.class);
				intent16.putExtra("phototype", Constants.DOUBLE_SYSTEM_PHOTO7);
				intent16.putExtra("photoname", photoname12);
				startActivityForResult(intent16, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_image8:
			if(!photo13){
				Intent intent16 = new Intent(mActivity, CustomeCameraActivity.class );
				intent16.putExtra("phototype", Constants.DOUBLE_SYSTEM_PHOTO8);
				startActivityForResult(intent16, Constants.DOUBLE_SYSTEM_PHOTO8);
			}else{
				Intent intent16 = new Intent(mActivity, PhotoScaleActivity.class);
				intent16.putExtra("phototype", Constants.DOUBLE_SYSTEM_PHOTO8);
				intent16.putExtra("photoname", photoname13);
				startActivityForResult(intent16, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_image9:
			if(!photo14){
				Intent intent16 = new Intent(mActivity, CustomeCameraActivity.class );
				intent16.putExtra("phototype", Constants.DOUBLE_SYSTEM_PHOTO9);
				startActivityForResult(intent16, Constants.DOUBLE_SYSTEM_PHOTO9);
			}else{
				Intent intent16 = new Intent(mActivity, PhotoScaleActivity.class);
				intent16.putExtra("phototype", Constants.DOUBLE_SYSTEM_PHOTO9);
				intent16.putExtra("photoname", photoname14);
				startActivityForResult(intent16, SCALEPHOTO);
			}
			break;
		case R.id.iv_other_image10:
			if(!photo15){
				Intent intent16 = new Intent(mActivity, CustomeCameraActivity.class );
				intent16.putExtra("phototype", Constants.DOUBLE_SYSTEM_PHOTO10);
				startActivityForResult(intent16, Constants.DOUBLE_SYSTEM_PHOTO10);
			}else{
				Intent intent16 = new Intent(mActivity, PhotoScaleActivity.class);
				intent16.putExtra("phototype", Constants.DOUBLE_SYSTEM_PHOTO10);
				intent16.putExtra("photoname", photoname15);
				startActivityForResult(intent16, SCALEPHOTO);
			}
			break;
		}
	}
	/**
	 * File names of the photos taken, parallel to photo1..photo15. They are passed to
	 * PhotoScaleActivity only once the matching flag is set.
	 */
	private String photoname1,photoname2,photoname3,photoname4,photoname5,photoname6,photoname7,photoname8,photoname9,photoname10;
	private String photoname11,photoname12,photoname13,photoname14,photoname15;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode != Activity.RESULT_CANCELED){
			// A non-cancelled result from the viewer is read as a retake request: resultCode is
			// taken to be the slot constant, and the camera is opened for that slot. Example: if
			// the viewer returns DOUBLE_PHOTO_CHF, the camera starts with request code
			// DOUBLE_PHOTO_CHF, and its result later lands in the chf branch below.
			if(requestCode == SCALEPHOTO && resultCode != Activity.RESULT_CANCELED){
				Intent intent11 = new Intent(mActivity, CustomeCameraActivity.class );
				intent11.putExtra("phototype", resultCode);
				startActivityForResult(intent11, resultCode);
			}else{
				// The camera is expected to put the saved file name in the "photoname" extra.
				// Without data, no record is made and the second toast is shown.
				if(data != null){
					PhotoInfos photoInfo = null;
					// Mandatory branches need the result code to equal the request code. A
					// mismatch falls through every branch, leaves photoInfo null and leads to the
					// save-failed toast. The flag follows whether makePhotoInfo saved a record, so
					// an unreadable file leaves the slot counted as missing by the confirm check.
					if(requestCode == Constants.DOUBLE_PHOTO_CQF && resultCode == Constants.DOUBLE_PHOTO_CQF){
						photoname1 = data.getStringExtra("photoname");
						photoInfo = makePhotoInfo(photoname1,resultCode);
						finalBitmap.display(iv_cqf_image, Constants.PHOTOPATH+photoname1);
						photo1 = photoInfo != null;
					}else if(requestCode == Constants.DOUBLE_PHOTO_CHF && resultCode == Constants.DOUBLE_PHOTO_CHF){
						photoname2 = data.getStringExtra("photoname");
						photoInfo = makePhotoInfo(photoname2,resultCode);
						finalBitmap.display(iv_chf_image, Constants.PHOTOPATH+photoname2);
						photo2 = photoInfo != null;
					}else if(requestCode == Constants.DOUBLE_PHOTO_BFQJ && resultCode == Constants.DOUBLE_PHOTO_BFQJ){
						photoname3 = data.getStringExtra("photoname");
						photoInfo = makePhotoInfo(photoname3,resultCode);
						finalBitmap.display(iv_bfqj_image, Constants.PHOTOPATH+photoname3);
						photo3 = photoInfo != null;
					}else if(requestCode == Constants.DOUBLE_PHOTO_DFQJ && resultCode == Constants.DOUBLE_PHOTO_DFQJ){
						photoname4 = data.getStringExtra("photoname");
						photoInfo = makePhotoInfo(photoname4,resultCode);
						finalBitmap.display(iv_dfqj_image, Constants.PHOTOPATH+photoname4);
						photo4 = photoInfo != null;
					}else if(requestCode == Constants.DOUBLE_PHOTO_PZ && resultCode == Constants.DOUBLE_PHOTO_PZ){
						photoname5 = data.getStringExtra("photoname");
						photoInfo = makePhotoInfo(photoname5,resultCode);
						finalBitmap.display(iv_pz_image, Constants.PHOTOPATH+photoname5);
						photo5 = photoInfo != null;
					}else if(requestCode == Constants.DOUBLE_SYSTEM_PHOTO1){
						photoname6 = data.getStringExtra("photoname");
						photoInfo = makePhotoInfo(photoname6,resultCode);
						finalBitmap.display(iv_other_image1, Constants.PHOTOPATH+photoname6);
						photo6 = true;
						app_ll_line1.setVisibility(View.VISIBLE);
						app_ll_other2.setVisibility(View.VISIBLE);
					}else if(requestCode == Constants.DOUBLE_SYSTEM_PHOTO2){
						photoname7 = data.getStringExtra("photoname");
						photoInfo = makePhotoInfo(photoname7,resultCode);
						finalBitmap.display(iv_other_image2, Constants.PHOTOPATH+photoname7);
						photo7 = true;
						app_ll_other3.setVisibility(View.VISIBLE);
					}else if(requestCode == Constants.DOUBLE_SYSTEM_PHOTO3){
						photoname8 = data.getStringExtra("photoname");
						photoInfo = makePhotoInfo(photoname8,resultCode);
						finalBitmap.display(iv_other_image3, Constants.PHOTOPATH+photoname8);
						photo8 = true;
						app_ll_line2.setVisibility(View.VISIBLE);
						app_ll_other4.setVisibility(View.VISIBLE);
					}else if(requestCode == Constants.DOUBLE_SYSTEM_PHOTO4){
						photoname9 = data.getStringExtra("photoname");
						photoInfo = makePhotoInfo(photoname9,resultCode);
						finalBitmap.display(iv_other_image4, Constants.PHOTOPATH+photoname9);
						photo9 = true;
						app_ll_other5.setVisibility(View.VISIBLE);
					}else if(requestCode == Constants.DOUBLE_SYSTEM_PHOTO5){
						photoname10 = data.getStringExtra("photoname");
						photoInfo = makePhotoInfo(photoname10,resultCode);
						finalBitmap.display(iv_other_image5, Constants.PHOTOPATH+photoname10);
						photo10 = true;
						app_ll_line3.setVisibility(View.VISIBLE);
						app_ll_other6.setVisibility(View.VISIBLE);
					}else if(requestCode == Constants.DOUBLE_SYSTEM_PHOTO6){
						photoname11 = data.getStringExtra("photoname");
						photoInfo = makePhotoInfo(photoname11,resultCode);
						finalBitmap.display(iv_other_image6, Constants.PHOTOPATH+photoname11);
						photo11 = true;
						app_ll_other7.setVisibility(View.VISIBLE);
					}else if(requestCode == Constants.DOUBLE_SYSTEM_PHOTO7){
						photoname12 = data.getStringExtra("photoname");
						photoInfo = makePhotoInfo(photoname12,resultCode);
						finalBitmap.display(iv_other_image7, Constants.PHOTOPATH+photoname12);
						photo12 = true;
						app_ll_line4.setVisibility(View.VISIBLE);
						app_ll_other8.setVisibility(View.VISIBLE);
					}else if(requestCode == Constants.DOUBLE_SYSTEM_PHOTO8){
						photoname13 = data.getStringExtra("photoname");
						photoInfo = makePhotoInfo(photoname13,resultCode);
						finalBitmap.display(iv_other_image8, Constants.PHOTOPATH+photoname13);
						photo13 = true;
						app_ll_other9.setVisibility(View.VISIBLE);
					}else if(requestCode == Constants.DOUBLE_SYSTEM_PHOTO9){
						photoname14 = data.getStringExtra("photoname");
						photoInfo = makePhotoInfo(photoname14,resultCode);
						finalBitmap.display(iv_other_image9, Constants.PHOTOPATH+photoname14);
						photo14 = true;
						app_ll_line5.setVisibility(View.VISIBLE);
						app_ll_other10.setVisibility(View.VISIBLE);
					}else if(requestCode == Constants.DOUBLE_SYSTEM_PHOTO10){
						photoname15 = data.getStringExtra("photoname");
						photoInfo = makePhotoInfo(photoname15,resultCode);
						finalBitmap.display(iv_other_image10, Constants.PHOTOPATH+photoname15);
						photo15 = true;
					}
					photoList.add(photoInfo);
					
					// Only a saved record is uploaded. The upload runs in UploadPicService, so
					// this method returns without waiting for it.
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
		// Runs for every result, including cancelled ones and those handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Builds a PhotoInfos from a file under PHOTOPATH, saves it to the local database and returns
	 * it. If the file content comes back empty, it shows a toast and returns null instead. The
	 * type argument is the slot constant, and the imagetype set from it is the code initData later
	 * decodes.
	 */
	private PhotoInfos makePhotoInfo(String photoname,int type) {
		PhotoInfos photoInfo = new PhotoInfos();
		photoInfo.setImagename(photoname);
		// 用户ID
		photoInfo.setUserid(ConfigManager.getString(mActivity, "userid", ""));
		// 事故号
		photoInfo.setAccidentno(ConfigManager.getString(mActivity, "double_temp_accidentno", ""));
		// 照片数据
		String fileStr = MyUtil.getFileStr(mActivity, new File(Constants.PHOTOPATH + photoname));
		// An empty result returns before db.save, so a failed read leaves no row behind for
		// initData to restore.
		if (TextUtils.isEmpty(fileStr)) {
			showToask("照片保存失败，稍后请重新尝试");
			return null;
		}
		
		photoInfo.setContentdata(fileStr);
		// 照片类型
		switch (type) {
		// These codes must stay in step with the decoding in initData: cqf "0", chf "1", pz "2",
		// bfqj "3", dfqj "4". pz gets "2" even though it is the fifth mandatory slot.
		case Constants.DOUBLE_PHOTO_CQF:
			photoInfo.setImagetype("0");
			break;
		case Constants.DOUBLE_PHOTO_CHF:
			photoInfo.setImagetype("1");
			break;
		case Constants.DOUBLE_PHOTO_BFQJ:
			photoInfo.setImagetype("3");
			break;
		case Constants.DOUBLE_PHOTO_DFQJ:
			photoInfo.setImagetype("4");
			break;
		case Constants.DOUBLE_PHOTO_PZ:
			photoInfo.setImagetype("2");
			break;
		// All ten optional slots share "5", so the saved row keeps no slot number, and initData
		// reassigns slots by query order. Example: a photo taken only in optional slot 4 comes
		// back in optional slot 1 when the screen is reopened.
		case Constants.DOUBLE_SYSTEM_PHOTO1:
			photoInfo.setImagetype("5");
			break;
		case Constants.DOUBLE_SYSTEM_PHOTO2:
			photoInfo.setImagetype("5");
			break;
		case Constants.DOUBLE_SYSTEM_PHOTO3:
			photoInfo.setImagetype("5");
			break;
		case Constants.DOUBLE_SYSTEM_PHOTO4:
			photoInfo.setImagetype("5");
			break;
		case Constants.DOUBLE_SYSTEM_PHOTO5:
			photoInfo.setImagetype("5");
			break;
		case Constants.DOUBLE_SYSTEM_PHOTO6:
			photoInfo.setImagetype("5");
			break;
		case Constants.DOUBLE_SYSTEM_PHOTO7:
			photoInfo.setImagetype("5");
			break;
		case Constants.DOUBLE_SYSTEM_PHOTO8:
			photoInfo.setImagetype("5");
			break;
		case Constants.DOUBLE_SYSTEM_PHOTO9:
			photoInfo.setImagetype("5");
			break;
		case Constants.DOUBLE_SYSTEM_PHOTO10:
			photoInfo.setImagetype("5");
			break;
		// Any other value sets no imagetype here.
		default:
			break;
		}
		// 流程类型
		photoInfo.setFlowtype("0");
		// Longitude and latitude are taken from the application object at save time and turned
		// into strings by concatenating them with "".
		photoInfo.setImagelon(MyApplication.application.getLongitude()+"");
		photoInfo.setImagelat(MyApplication.application.getLatitude()+"");
		photoInfo.setImagedate(DateUtil.getDateTime());
		photoInfo.setSize("");
		// 照片的来源
		photoInfo.setPhototype("0");
		// Saved before it is returned, so the row exists under the current accident number even if
		// the upload later fails. That row is what initData restores, and what it re-sends while
		// its uploadsuccess is 'false'.
		db.save(photoInfo);
		return photoInfo;
	}
	
	/**
	 * Starts UploadPicService once per record, with the whole PhotoInfos as the "photoinfo" extra.
	 * PhotoInfos must therefore be one of the types putExtra accepts, such as Serializable or
	 * Parcelable.
	 */
	private void startPostPhoto(PhotoInfos photoInfo) {
		Intent intent = new Intent(getApplicationContext(), UploadPicService.class);
		intent.putExtra("photoinfo", photoInfo);
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(db!=null){
			db = null;
		}
	}
}
