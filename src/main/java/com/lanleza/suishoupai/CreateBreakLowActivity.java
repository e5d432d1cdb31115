/*
 * Runs the traffic-violation complaint form. In video mode it uploads one video, and in picture
 * mode it uploads two photos. It also places a marker on the map at either a cached or the current
 * position and asks a geocoder for that position's address. Most form state lives in static fields
 * of SspLogic that other screens share. Every network reply comes back through onSuccess,
 * onFailed, onNetError and onFinish, keyed by request code: 4097 and 4098 are the first and second
 * photo, 4099 the video, 4100 plate OCR, 4101 plate keyboard data, 4103 the report submission and
 * 4104 the geocoder. Submitting works only after every upload has stored its server file path, and
 * onStop writes the form back to the SspLogic cache.
 */
package com.lanleza.suishoupai;

import com.common.util.InsideAction;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calsanor.player.PlayerAppActivity;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.FileCacheUtil;
import com.common.util.FileUtil;
import com.common.util.ImageUrlUtils;
import com.common.util.MediaParams;
import com.common.util.SecretUtils;
import com.common.util.SendUtil;
import com.common.util.SharedPreferencesUtil;
import com.common.widget.CarnoInputView;
import com.common.widget.NolineCliclSpan;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.manager.MyApplication;
import com.lanleza.suishoupai.adapter.TakeBreakLowAdapter;
import com.lanleza.suishoupai.bean.MsgSspBean;
import com.lanleza.suishoupai.view.SspLogic;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.lanleza.suishoupai.view.SspLogic.CACHE_ADDRESS;
import static com.lanleza.suishoupai.view.SspLogic.CACHE_AB_ID;
import static com.lanleza.suishoupai.view.SspLogic.CACHE_AB_NAME;
import static com.lanleza.suishoupai.view.SspLogic.CACHE_CARNO;
import static com.lanleza.suishoupai.view.SspLogic.CACHE_LAT;
import static com.lanleza.suishoupai.view.SspLogic.CACHE_LAT_FIRST;
import static com.lanleza.suishoupai.view.SspLogic.CACHE_LON;
import static com.lanleza.suishoupai.view.SspLogic.CACHE_LON_FIRST;
import static com.lanleza.suishoupai.view.SspLogic.CLEAR_CACHE_DATA;
import static com.lanleza.suishoupai.view.SspLogic.CURRENT_SELECT_LATLNG;
import static com.lanleza.suishoupai.view.SspLogic.FASR_REPORT_VIDEO_PAHT;
import static com.lanleza.suishoupai.view.SspLogic.FASR_REPORT_VIDEO_PAHT_TIME;
import static com.lanleza.suishoupai.view.SspLogic.FASR_REPORT_VIDEO_URL;
import static com.lanleza.suishoupai.view.SspLogic.FASR_REPORT_VIDEO_URL_PICTURE;
import static com.lanleza.suishoupai.view.SspLogic.LOCAL_PIC_1;
import static com.lanleza.suishoupai.view.SspLogic.LOCAL_PIC_1_TIME;
import static com.lanleza.suishoupai.view.SspLogic.LOCAL_PIC_2;
import static com.lanleza.suishoupai.view.SspLogic.LOCAL_PIC_2_TIME;
import static com.lanleza.suishoupai.view.SspLogic.NOT_CHANGRE_LATLNG;
import static com.lanleza.suishoupai.view.SspLogic.REPAIR_PIC_1;
import static com.lanleza.suishoupai.view.SspLogic.SELECT_MAP_POSITION;
import static com.lanleza.suishoupai.view.SspLogic.SURE_POI_ET;
import static com.lanleza.suishoupai.view.SspLogic.SURE_POI_NEAR;
import static com.lanleza.suishoupai.view.SspLogic.URL_PIC_1;
import static com.lanleza.suishoupai.view.SspLogic.URL_PIC_2;
import static com.lanleza.suishoupai.view.SspLogic.USE_CACHE;

/**
 * Screen that builds and sends one complaint. setContentView binds the ButterKnife fields and
 * clears CLEAR_CACHE_DATA. findViewById then fills the views and starts the uploads.
 */
public class CreateBreakLowActivity extends BaseActivity {
    /**
     * Pages through the two local photos in picture mode. It gets no adapter in video mode.
     */
    private ViewPager viewPagerTop;
    @BindView(R.id.iv_play) ImageView ivPlay;//视频播放按钮
    /**
     * Shows the photo page counter as "current/2".
     */
    private TextView tvIndex;
    @BindView(R.id.iv_video)
    ImageView ivVideo;

    @BindView(R.id.area_video)
    RelativeLayout areaVideo;
    @BindView(R.id.area_pic)
    LinearLayout areaPic;

    @BindView(R.id.iv_aty_head_back)
    ImageView ivAtyHeadBack;
    @BindView(R.id.iv_head_right)
    ImageView ivHeadRight;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_break_low)
    TextView tvBreakLow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.v_head_aty_top_back)
    LinearLayout vHeadAtyTopBack;
    @BindView(R.id.v_head_aty_top_line)
    View vHeadAtyTopLine;
    @BindView(R.id.v_head_right_img)
    LinearLayout vHeadRightImg;


    /**
     * Created on the first 4101 reply that carries a data object, then reused, so later plate taps
     * only reopen it.
     */
    private CarnoInputView carnoInputView;
    @BindView(R.id.maView)
    MapView bmapView;
    @BindView(R.id.tv_time)//时间
    TextView tvTime;
    @BindView(R.id.tv_local)//地址
    TextView tvLocal;

    @BindView(R.id.area_agreement)//默认需要同意服务协议
    LinearLayout areaAgreement;

    @BindView(R.id.iv_agreement)//注意按钮
    ImageView ivAgreement;
    @BindView(R.id.tv_carNo)//车牌
    TextView tvCarNo;
    @BindView(R.id.tv_top)//同意协议的提示语
    TextView tvTop;
    @BindView(R.id.area_bottom_agreement)//同意协议底部按钮
    LinearLayout areaBottomAgreement;
    @BindView(R.id.tv_submit)//提交
    TextView tvSubmit;

    @BindView(R.id.et_des)//描述
    EditText etDes;

    @BindView(R.id.iv_agreement_nor)//正常同意按钮
            ImageView iv_agreement_nor;

    @BindView(R.id.tv_pic1_float)//第一张上传进度
    TextView tvPic1Float;
    @BindView(R.id.tv_pic2_float)//第二张上传进度
    TextView tvPic2Float;
    @BindView(R.id.tv_video_float)//视频上传进度
    TextView tvVideoFloat;




    /**
     * Set only by a SSP_LOCAL_SELECT event in updateUi.
     */
    private PoiInfo mPoiInfo;//地址信息

    @Override
    public void setContentView() {
        alphaActionBar();//沉浸式
        setContentView(R.layout.ssp_aty_take_evidence);
        ButterKnife.bind(this);
        CLEAR_CACHE_DATA = false;
    }


    @Override
    public void findViewById() {
        // The media mode is chosen here, then plate and position are restored from the cache or
        // the live location, and the map and address are filled.
        viewPagerTop = (ViewPager)getView(R.id.viewpagerBanner);
        setBgWhite();
        ImageUrlUtils.setLocalImgData((ImageView) getView(R.id.iv_aty_head_back), R.drawable.icon_back_bai);
        settTitle("交通违法投诉").setTextColor(getResources().getColor(android.R.color.white));
        updateText(tvTop);//同意提交文本
        tvIndex = (TextView) getView(R.id.tv_index);
        // A non-empty video path selects video mode. Otherwise the two LOCAL_PIC paths are used.
        if (!TextUtils.isEmpty(FASR_REPORT_VIDEO_PAHT)) {//加载视频
            areaPic.setVisibility(View.GONE);
            areaVideo.setVisibility(View.VISIBLE);
            tvTime.setText(FASR_REPORT_VIDEO_PAHT_TIME);
            initPicture(FASR_REPORT_VIDEO_PAHT);
            // The upload starts at once so that FASR_REPORT_VIDEO_URL can be filled before the
            // user presses submit.
            upLoadMedia(4099, FASR_REPORT_VIDEO_PAHT, tvVideoFloat, FASR_REPORT_VIDEO_PAHT_TIME);
        } else {
            // Turns an empty video path into null before picture mode goes on.
            FASR_REPORT_VIDEO_PAHT = null;
            areaPic.setVisibility(View.VISIBLE);
            areaVideo.setVisibility(View.GONE);
            tvTime.setText(LOCAL_PIC_1_TIME);
            upLoadMedia(4097, LOCAL_PIC_1, tvPic1Float, LOCAL_PIC_1_TIME);//上传第一张照片
            upLoadMedia(4098, LOCAL_PIC_2, tvPic2Float, LOCAL_PIC_2_TIME);//上传第二张照片
            List<String> pics = new ArrayList<>();
            pics.add(LOCAL_PIC_1);//第一张图片
            pics.add(LOCAL_PIC_2);//第二张图片
            // The ViewPager opens on page 0, so the counter starts at "1".
            tvIndex.setText(AppUtils.textValueUpdate
                    ("#ffffff", "", "1", "/2"));
            viewPagerTop.setAdapter(new TakeBreakLowAdapter(this, pics));
            viewPagerTop.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                                     @Override
                                                     public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                                     }

                                                     @Override
                                                     public void onPageSelected(int position) {
                                                         // position counts from 0, so the second page shows
                                                         // "2/2".
                                                         tvIndex.setText(AppUtils.textValueUpdate
                                                                 ("#ffffff", "", (position + 1) + "", "/2"));
                                                     }

                                                     @Override
                                                     public void onPageScrollStateChanged(int state) {

                                                     }
                                                 }
            );
        }
        // A cached abnormal-plate id wins over a plain cached plate. Its MsgSspBean goes into the
        // tag of tvCarNo, which the submit handler and onStop read.
        if (USE_CACHE) {//本地缓存
            if (!TextUtils.isEmpty(CACHE_AB_ID)) {
                MsgSspBean bean = new MsgSspBean();
                bean.setId(CACHE_AB_ID);
                bean.setName(CACHE_AB_NAME);
                tvCarNo.setText(CACHE_AB_NAME);
                tvCarNo.setTag(bean);
            } else if (!TextUtils.isEmpty(CACHE_CARNO)) {

                tvCarNo.setText(CACHE_CARNO);
            }
        }
        LatLng cacheLatlng;
        if (USE_CACHE) {
            // Expects CACHE_LAT and CACHE_LON to hold numeric strings whenever USE_CACHE is set.
            // parseDouble throws on null or non-numeric text.
            cacheLatlng = new LatLng(Double.parseDouble(CACHE_LAT), Double.parseDouble(CACHE_LON));
            // NOT_CHANGRE_LATLNG keeps the first position. With no separately cached first
            // position, the cached current one serves for both.
            if (CACHE_LAT_FIRST == null) {
                NOT_CHANGRE_LATLNG = cacheLatlng;
            } else {
                NOT_CHANGRE_LATLNG = new LatLng
                        (Double.parseDouble(CACHE_LAT_FIRST), Double.parseDouble(CACHE_LON_FIRST));
            }
            CURRENT_SELECT_LATLNG = cacheLatlng;
        } else {
            // Without the cache, the first and the current position are both the application's
            // live location.
            cacheLatlng = new LatLng(MyApplication.application.getLatitude(), MyApplication.application.getLongitude());
            NOT_CHANGRE_LATLNG = cacheLatlng;
            CURRENT_SELECT_LATLNG = cacheLatlng;
        }
        // Clears the selections that the map picker left in the shared fields, so this form starts
        // from its own position.
        SURE_POI_NEAR = null;
        SURE_POI_ET = null;
        SELECT_MAP_POSITION = 0;//地图上展示地址位置
        {
            // The live case shows the application's address at once and then asks the geocoder
            // (4104) for an address that replaces it. The cached case shows the saved address and
            // sends no request, so mTengxun stays null until a new position is picked.
            showLocal(cacheLatlng);
            if (!USE_CACHE) {//非本地缓存
                tvLocal.setText(MyApplication.application.address);
                getLocalInfo(CURRENT_SELECT_LATLNG.latitude, CURRENT_SELECT_LATLNG.longitude);
            } else {//本地缓存
                tvLocal.setText(CACHE_ADDRESS);
            }
        }
    }

    private boolean agreeMent = false;//是否同意注意事项

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {


            // Hides the placeholder text, shows the description field and opens the keyboard on
            // it.
            case R.id.area_et:
                getView(R.id.tv_et_flow).setVisibility(View.GONE);
                etDes.setVisibility(View.VISIBLE);
                etDes.requestFocus();
                AppUtils.showEdtKeybord(etDes);
                break;
            case R.id.et_des:
                etDes.setEnabled(true);
                etDes.requestFocus();
                break;
            // Uses the same confirm-cancel dialog as the back key.
            case R.id.tv_cancle:
                dialogDraft(this);
                break;


            // Toggles agreement and swaps the submit background and the two check icons. tvSubmit
            // stays enabled either way, so the submit handler checks agreeMent itself.
            case R.id.area_agreement:
                if (!agreeMent) {
                    agreeMent = true;
                    tvSubmit.setBackground(getResources().getDrawable(R.drawable.common_blue_round_50));
                    iv_agreement_nor.setVisibility(View.GONE);
                    ivAgreement.setVisibility(View.VISIBLE);
                } else {
                    agreeMent = false;
                    tvSubmit.setBackground(getResources().getDrawable(R.drawable.common_bule_ssp_def));
                    iv_agreement_nor.setVisibility(View.VISIBLE);
                    ivAgreement.setVisibility(View.GONE);
                }
                break;
            // The first tap loads the keyboard data (4101) behind a loading dialog. Later taps
            // reopen the existing input view.
            case R.id.tv_carNo:
                if (carnoInputView == null) {
                    showLoadingDialog();
                    getSSP(4101, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/breach/getKeyboardData");
                } else {
                    carnoInputView.setContentView(0);
                }
                break;
            case R.id.tv_local:
                MapSspActivity.launch(this);
                break;
            case R.id.tv_submit:
                // Submit checks run in order: agreement first, then finished uploads. A request
                // goes out only when both pass.
                String carno = tvCarNo.getText().toString();
                final MsgSspBean sspItem;
                // A tag means the user picked an abnormal-plate entry. That entry's id is sent
                // instead of the plate text.
                if (tvCarNo.getTag() != null) {
                    sspItem = (MsgSspBean) tvCarNo.getTag();
                } else {
                    sspItem = null;
                }
                if (!agreeMent) {
                    AppUtils.showToast("请您同意违法投诉注意事项");
                    return;
                }
                String path = null;
                String pathVideo = null;
                // Video mode needs only the uploaded video path. Picture mode needs both photo
                // paths, joined by a comma, for example "a.jpg" and "b.jpg" become "a.jpg,b.jpg".
                if (!TextUtils.isEmpty(FASR_REPORT_VIDEO_PAHT)) {
                    if (!TextUtils.isEmpty(FASR_REPORT_VIDEO_URL)) {
                        pathVideo = FASR_REPORT_VIDEO_URL;
                    } else {
                        AppUtils.showToast("违法证据正在上传中，请稍等");
                        return;
                    }

                } else {
                    if (!TextUtils.isEmpty(URL_PIC_1) && !TextUtils.isEmpty(URL_PIC_2)) {
                        path = URL_PIC_1 + "," + URL_PIC_2;
                    } else {
                        AppUtils.showToast("违法证据正在上传中，请稍等");
                        return;
                    }
                }
                // Disabling submit blocks a double submission while the request runs. onFinish for
                // 4103 turns it back on whether the request succeeded or failed.
                tvSubmit.setEnabled(false);
                showLoadingDialog();

                String txlongitude = null;
                String txlatitude = null;
                // mTengxun is filled only by getLocalInfo. If no geocode was requested,
                // txlongitude and txlatitude are sent as null.
                if (mTengxun != null) {
                    txlongitude = mTengxun.longitude + "";
                    txlatitude = mTengxun.latitude + "";
                }
                String remark = etDes.getText().toString().trim();
                // trim never returns null, so only the length check matters. The one-argument
                // URLEncoder.encode uses the platform default charset.
                if (remark != null && remark.length() > 0) {
                    remark = URLEncoder.encode(remark);
                }
                // The two requests differ only in the plate fields. A normal plate sends
                // licenseForm "0" with licenseNo, and an abnormal entry sends licenseForm "1" with
                // licenseAbnormal set to the entry id. Each submit generates a new localNo UUID.
                if (sspItem == null) {//常规的
                    postSSP(4103, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/breach/submitReport",
                            "token", ConfigManager.getString("ssp_user_token"),
                            "latitude", CURRENT_SELECT_LATLNG.latitude + "",
                            "longitude", CURRENT_SELECT_LATLNG.longitude + "",
                            "remark", remark,
                            "dateTime", tvTime.getText().toString(),
                            "address", tvLocal.getText().toString(),
                            "evidence", path,
                            "geosystemCode", "0",
                            "source", "0",
                            "localNo", SecretUtils.getUUID(),
                            "video", pathVideo,
                            "submitSource", "1",
                            "txlongitude", txlongitude,
                            "txlatitude", txlatitude,
                            "systemCode", "1",
                            "licenseForm", "0",
                            "licenseNo", carno);

                } else {//异常车牌

                    postSSP(4103, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/breach/submitReport",
                            "token", ConfigManager.getString("ssp_user_token"),
                            "latitude", CURRENT_SELECT_LATLNG.latitude + "",
                            "longitude", CURRENT_SELECT_LATLNG.longitude + "",
                            "remark", remark,
                            "dateTime", tvTime.getText().toString(),
                            "address", tvLocal.getText().toString(),
                            "evidence", path,
                            "geosystemCode", "0",
                            "source", "0",
                            "localNo", SecretUtils.getUUID(),
                            "video", pathVideo,
                            "txlongitude", txlongitude,
                            "txlatitude", txlatitude,
                            "submitSource", "1",
                            "systemCode", "1",
                            "licenseForm", "1",
                            "licenseAbnormal", sspItem.getId());


                }
                break;
            // Plays the local video file, not the uploaded copy.
            case R.id.iv_play:
                PlayerAppActivity.launch(this, FASR_REPORT_VIDEO_PAHT, null, true);
                break;
            // Both thumbnails open the same two-photo preview. Only the starting index differs: 0
            // for the first photo, 1 for the second.
            case R.id.iv_pic1:
                PhotoPreviewActivity.launch(this, 0, LOCAL_PIC_1, LOCAL_PIC_2);
                break;
            case R.id.iv_pic2:
                PhotoPreviewActivity.launch(this, 1, LOCAL_PIC_1, LOCAL_PIC_2);
                break;

        }
    }


    /**
     * Uploads one local file under the "evidence" field and sends the capture time as serverTime.
     * The progress key is the request code followed by the URL, so the three uploads to the same
     * URL each drive their own overlay TextView. The reply comes back to onSuccess, onFailed or
     * onNetError under the same request code.
     */
    private void upLoadMedia(int what, String path, TextView tv, String time) {
        ArrayList<MediaParams> mediaPars = new ArrayList<>();
        MediaParams param2 = new MediaParams(path, new File(path));
        mediaPars.add(param2);
        String url = "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/breach/submitphoto";
        tv.setVisibility(View.VISIBLE);
        SendUtil.addProcess(what + url, tv);
        SendUtil.postFileSSP(what, url, this,
                "evidence", mediaPars,
                "ak", "av", "serverTime",time);
    }

    /*证件识别*/
    private void updatePicOcr(String pic3) {
        // Uploads a photo for plate recognition. Reply 4100 writes the recognised plate into
        // tvCarNo when the data code is "200".
        String urlWtih = "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/breach/licenseOCR";
        ArrayList<MediaParams> mediaPars = new ArrayList<>();
        MediaParams params = new MediaParams(pic3, new File(pic3));
        mediaPars.add(params);
        SendUtil.postFileSSP(4100, urlWtih, this,
                "evidence", mediaPars,
                "token", ConfigManager.getString("ssp_user_token"));

    }


    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the host activity's resume, pause and destroy events passed on to it.
        bmapView.onResume();
    }

    @Override
    public void updateUi(int what, Object... objects) {
        super.updateUi(what, objects);

        // Handles a place picked on the map. It replaces the current position, asks for the
        // address again and moves the marker. NOT_CHANGRE_LATLNG keeps the original position.
        if (what == InsideAction.SSP_LOCAL_SELECT) {//选择地址
            if (objects != null && objects.length > 0) {
                if (objects[0] instanceof PoiInfo) {
                    mPoiInfo = (PoiInfo) objects[0];
                    CURRENT_SELECT_LATLNG = mPoiInfo.getLocation();
                    getLocalInfo(mPoiInfo.getLocation().latitude, mPoiInfo.getLocation().longitude);
                    showLocal(mPoiInfo.getLocation());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bmapView.onDestroy();
        // Drops SendUtil's stored data, which includes the progress views registered by
        // upLoadMedia.
        SendUtil.clearDatas();
    }

    /**
     * Saves the plate text, description, address, current position, abnormal-plate id and name,
     * and first position, so that a later USE_CACHE open restores them. cid and cname stay null
     * for a plain plate.
     */
    @Override
    protected void onStop() {
        super.onStop();
        String cid = null;
        String cname = null;
        if (tvCarNo.getTag() != null) {
            MsgSspBean bean = (MsgSspBean) tvCarNo.getTag();
            cid = bean.getId();
            cname = bean.getName();
        }
        SspLogic.saveCache(tvCarNo.getText().toString().trim(),
                etDes.getText().toString().trim(),
                tvLocal.getText().toString().trim(),
                CURRENT_SELECT_LATLNG.latitude+"",CURRENT_SELECT_LATLNG.longitude+"",cid,cname,
                NOT_CHANGRE_LATLNG.latitude+"",NOT_CHANGRE_LATLNG.longitude+"");
    }

    /*显示地址*/
    private void showLocal(LatLng latLng) {
        // Clearing the map first keeps exactly one marker. The camera then animates to the point
        // at zoom 18.
        bmapView.getMap().clear();
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_location);
        MarkerOptions option = new MarkerOptions()
                .position(latLng).icon(bitmap);
        bmapView.getMap().addOverlay(option).setZIndex(18);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18.0f);
        bmapView.getMap().animateMapStatus(MapStatusUpdateFactory
                .newMapStatus(builder.build()));
        // Hides the MapView's second child view when it is an ImageView or ZoomControls.
        View child = bmapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        bmapView.showScaleControl(false);// 隐藏比例尺
        bmapView.showZoomControls(false);// 隐藏放大缩小
    }

    private void initPicture(String url) {
        // Takes a frame from the local video as the thumbnail. The retriever is released in
        // finally even when reading fails, and the exception still propagates.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bm;
        try {
            media.setDataSource(url);
            bm = media.getFrameAtTime();
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Rounds the frame's corners with radius 10 and keeps the source path in the tag keyed by
        // the view's id.
        ivVideo.setImageBitmap(ImageUrlUtils.toRoundCornerImage(bm, 10));
        ivVideo.setTag(ivVideo.getId(), url);
    }

    /**
     * True after the last geocoder request (4104) failed. The upload-error retry button then
     * repeats that request as well.
     */
    private boolean mRoadFaild = false;

    /**
     * 反地址解析
     *
     * @param lat
     * @param lng
     */
    private void getLocalInfo(double lat, double lng) {
        // Converts the coordinates with AppUtils.map_bd2tx and keeps the result for the submit
        // fields. The location is sent latitude first, for example "39.9,116.4".
        LatLng tencent = AppUtils.map_bd2tx(lat, lng);
        mTengxun = tencent;
        postSSP(4104,
                "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/map/geocoder",
                "source", "1",
                "location", tencent.latitude + "," + tencent.longitude);


    }

    /**
     * Converted position from the last getLocalInfo call. It is null until the first call.
     */
    private LatLng mTengxun;

    @Override
    public void onSuccess(int requestCode, JSONObject response) {
        super.onSuccess(requestCode, response);
        switch (requestCode) {
            // A video reply without data only shows a toast. FASR_REPORT_VIDEO_URL stays empty, so
            // submit keeps refusing, and the overlay is hidden either way.
            case 4099:
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    ivPlay.setVisibility(View.VISIBLE);
                    FASR_REPORT_VIDEO_URL = data.optString("filePath");
                    FASR_REPORT_VIDEO_URL_PICTURE = data.optString("thumbFilePath");
                } else {
                    AppUtils.showNewToast("视频上传失败");
                }
                tvVideoFloat.setVisibility(View.GONE);
                break;
            // The photo cases clear the fail flag even when data is missing. In that case the URL
            // stays empty and submit keeps waiting.
            case 4097:
                JSONObject data1 = response.optJSONObject("data");
                if (data1 != null) {
                    URL_PIC_1 = data1.optString("filePath");
                } else {
                    AppUtils.showNewToast("图片上传失败");
                }
                tvPic1Float.setVisibility(View.GONE);
                failPic1 = false;
                break;
            case 4098:
                JSONObject data2 = response.optJSONObject("data");
                if (data2 != null) {
                    URL_PIC_2 = data2.optString("filePath");
                } else {
                    AppUtils.showNewToast("图片上传失败");
                }
                tvPic2Float.setVisibility(View.GONE);
                failPic2 = false;
                break;
            case 4103:
                // Clears the cache before leaving the screen. A missing data object becomes an
                // empty one, so blackFlag reads "" and the success screen opens with an empty
                // caseNo.
                SspLogic.clearCacheDatas();
                JSONObject dataResult = response.optJSONObject("data");
                if (dataResult == null) {
                    dataResult = new JSONObject();
                }
                String blackFlag = dataResult.optString("blackFlag");
                String endTime = dataResult.optString("endTime");
                if (TextUtils.equals(blackFlag, "1")) {//黑名单
                    BlackResionActivity.launch(this, endTime);
                    finish();
                } else {
                    CreateSspSuccessAty.launch(CreateBreakLowActivity.this,
                            dataResult.optString("caseNo"), false);
                    finish();
                }

                break;
            case 4101:
                // The whole reply is stored as text so that onFinish can replay it on a later
                // visit.
                String saveData = response.toString();
                JSONObject dataObj = response.optJSONObject("data");
                if (dataObj != null) {
                    JSONArray datas = dataObj.optJSONArray("Keyboard");
                    JSONArray dataMaterails = dataObj.optJSONArray("licenseAbnormal");
                    // Reuses the existing input view if one was made, and gives it the keyboard
                    // rows and abnormal-plate list.
                    carnoInputView = carnoInputView == null ?
                            new CarnoInputView(this, R.id.area_carNO, tvCarNo) : carnoInputView;
                    carnoInputView.setData(datas, dataMaterails);
                    carnoInputView.setContentView(0);
                    SharedPreferencesUtil.saveStringData("ssp_car_material", saveData);
                }
                break;
            case 4100:
                JSONObject dataObject = response.optJSONObject("data");
                if (dataObject != null && TextUtils.equals(dataObject.optString("code"), "200")) {
                    String carno = dataObject.optString("licenseNo");
                    tvCarNo.setText(carno);
                }
                break;
            case 4104:
                // A geocoder success clears the failure flag, and SspLogic.showLocalinfo writes
                // the address into tvLocal.
                mRoadFaild = false;
                SspLogic.showLocalinfo(tvLocal, response);
                break;
            default:
                break;
        }
    }

    /**
     * Failures map codes to dialog kinds: 1 and 2 for the photos, 3 for the video. A photo failure
     * also sets its fail flag so that the retry can re-send both photos.
     */
    @Override
    public void onFailed(int requestCode, String errorCode, String errorMsg) {
        super.onFailed(requestCode, errorCode, errorMsg);
        switch (requestCode) {
            case 4099:
                updateError(3);
                break;
            case 4097:
                failPic1 = true;
                updateError(1);
                break;
            case 4098:
                updateError(2);
                failPic2 = true;
                break;
            case 4104:
                mRoadFaild = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetError(int requestCode) {
        super.onNetError(requestCode);
        switch (requestCode) {
            case 4099:
                updateError(3);
                break;
            case 4097:
                failPic1 = true;
                updateError(1);
                break;
            case 4098:
                updateError(2);
                failPic2 = true;
                break;
            case 4104:
                mRoadFaild = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        switch (requestCode) {
            case 4103:
                // Re-enables submit after every report attempt.
                tvSubmit.setEnabled(true);
                break;
            case 4101:
                // When the answer built no plate view, replays the last stored keyboard response
                // (or the bundled carNo.json) through onSuccess. REPAIR_PIC_1 is deleted first,
                // whatever the stored data holds.
                String oldData = SharedPreferencesUtil.getStringData("ssp_car_material", null);
                if (TextUtils.isEmpty(oldData)) {
                    oldData = FileCacheUtil.getAssetValue(this, "carNo.json");
                }
                FileUtil.deleteFile(REPAIR_PIC_1);
                if (carnoInputView == null && !TextUtils.isEmpty(oldData)) {
                    try {
                        JSONObject dataObject = new JSONObject(oldData);
                        onSuccess(requestCode, dataObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * True while an upload-error dialog is showing. It stops a second failure from stacking
     * another dialog.
     */
    private boolean showDialog;

    @Override
    public void onBackPressed() {
        // Shows the cancel confirmation instead of closing the screen directly.
        showDialog = false;
        dialogDraft(this);
    }

    /**
     * Full-screen cancel confirmation. Confirming clears the cache, goes back to the home view and
     * finishes. "Back" only dismisses the dialog.
     */
    private void dialogDraft(Activity context) {
        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.expose_hint_dialog);
        // 设置提示内容
        TextView tv_expose_hint_dialog = (TextView) window
                .findViewById(R.id.tv_expose_hint_dialog);
        tv_expose_hint_dialog.setText("温馨提示");
        tv_expose_hint_dialog.getPaint().setFakeBoldText(true);
        TextView tv_content = (TextView) window
                .findViewById(R.id.tv_content);
        tv_content.setText("是否取消本次投诉");
        tv_content.setVisibility(View.VISIBLE);
        TextView exitbutton = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
        TextView continuebutton = (TextView) window
                .findViewById(R.id.but_expose_hint_confirm);
        continuebutton.setTextColor(getResources().getColor(R.color.ssp_blue));
        exitbutton.setTextColor(getResources().getColor(R.color.ssp_blue));
        exitbutton.setText("返回");
        exitbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        continuebutton.setText("确定");
        continuebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SspLogic.clearCacheDatas();
                SspLogic.showHomeView(CreateBreakLowActivity.this);
                finish();

            }
        });

        dialog.show();

    }


    /**
     * Mark photos whose last upload failed. A retry reads them when the button is pressed, not
     * when the dialog was built.
     */
    private boolean failPic1, failPic2;

    /**
     * Shows one error dialog for a failed upload: 1 for the first photo, 2 for the second, 3 for
     * the video. If both photos fail, the second call returns early because the dialog is showing.
     * For example, 4097 then 4098 fail: the dialog shows code 1, and on retry failPic2 is true, so
     * both photos upload again and both flags reset.
     */
    private void updateError(final int code) {
        if (showDialog) {
            return;
        }
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.expose_hint_dialog);
        // 设置提示内容
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_expose_hint_dialog = (TextView) window
                .findViewById(R.id.tv_expose_hint_dialog);
        tv_expose_hint_dialog.setVisibility(View.GONE);
        window.findViewById(R.id.iv_error).setVisibility(View.VISIBLE);
        TextView tv_content = (TextView) window
                .findViewById(R.id.tv_content);
        tv_content.setVisibility(View.VISIBLE);
        if (code == 3) {
            tv_content.setText("视频上传失败");
        } else {
            tv_content.setText("图片上传失败");
        }

        TextView continuebutton = (TextView) window
                .findViewById(R.id.but_expose_hint_confirm);
        continuebutton.setTextColor(getResources().getColor(R.color.ssp_blue));
        continuebutton.setText("重新上传");
        continuebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog = false;
                // A pending geocoder failure is retried along with the upload.
                if (mRoadFaild) {
                    getLocalInfo(CURRENT_SELECT_LATLNG.latitude, CURRENT_SELECT_LATLNG.longitude);
                }
                dialog.dismiss();
                switch (code) {
                    case 1:
                        upLoadMedia(4097, LOCAL_PIC_1, tvPic1Float, LOCAL_PIC_1_TIME);
                        if (failPic2) {
                            upLoadMedia(4098, LOCAL_PIC_2, tvPic2Float, LOCAL_PIC_2_TIME);
                        }
                        failPic1 = false;
                        failPic2 = false;
                        break;
                    case 2:
                        upLoadMedia(4098, LOCAL_PIC_2, tvPic2Float, LOCAL_PIC_2_TIME);
                        if (failPic1) {
                            upLoadMedia(4097, LOCAL_PIC_1, tvPic1Float, LOCAL_PIC_1_TIME);
                        }
                        failPic1 = false;
                        failPic2 = false;
                        break;
                    case 3:
                        // The video retry sets no flags because only one video upload exists.
                        upLoadMedia(4099, FASR_REPORT_VIDEO_PAHT, tvVideoFloat, FASR_REPORT_VIDEO_PAHT_TIME);
                        break;
                }
            }
        });
        TextView exitbutton = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
        exitbutton.setTextColor(getResources().getColor(R.color.ssp_blue));
        exitbutton.setText("重新拍摄");
        // "Retake" drops the whole report: it clears the cache, returns home and finishes.
        exitbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog = false;
                dialog.dismiss();
                SspLogic.clearCacheDatas();
                SspLogic.showHomeView(CreateBreakLowActivity.this);
                finish();

            }
        });
        // The dialog is never shown on a finishing activity, and the guard is set only when the
        // dialog actually shows.
        if (!isFinishing()) {
            dialog.show();
            showDialog = true;
        }


    }

    /**
     * Builds the agreement line. Characters 4 to 13 are the bracketed title: it opens at index 4,
     * and span end 14 is exclusive. That range is clickable and coloured.
     */
    private void updateText(TextView tvShow) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append("我已阅读《违法投诉注意事项》，承诺材料的真实性");

        spanBuilder.setSpan(new NolineCliclSpan() {
            @Override
            public void onClick(View widget) {
                NoRefreshWebViewActivity.launch(CreateBreakLowActivity.this,
                        "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_appweb/ssp/illegal/xuzhi.htm", "注意事项");
            }
        }, 4, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvShow.setText(spanBuilder);
        spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#1A8CFF")), 4, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Taps on the span only fire with LinkMovementMethod. The transparent highlight hides the
        // tap colour.
        tvShow.setMovementMethod(LinkMovementMethod.getInstance());
        tvShow.setText(spanBuilder);
        tvShow.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }
}
