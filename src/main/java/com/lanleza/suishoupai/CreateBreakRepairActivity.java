/*
 * Runs the facility-repair report screen: it shows one captured photo, a map marker and the
 * address for a location, a description box and an agreement checkbox, then submits the report.
 * Work starts as soon as the views are set up: the photo upload (request 4097) and a
 * reverse-geocode of the device position (4104) begin before the user touches anything. Results
 * come back through onSuccess, onFailed and onNetError, keyed by request code, and are stored in
 * SspLogic static fields. Submission (4103) reads those fields and mTengxun, so it is blocked
 * until the photo URL has arrived.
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

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.ImageUrlUtils;
import com.common.util.MediaParams;
import com.common.util.SecretUtils;
import com.common.util.SendUtil;
import com.common.widget.CarnoInputView;
import com.common.widget.NolineCliclSpan;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.manager.MyApplication;
import com.lanleza.suishoupai.adapter.TakeBreakLowAdapter;
import com.lanleza.suishoupai.view.SspLogic;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//设置报修界面
public class CreateBreakRepairActivity extends BaseActivity {
    @BindView(R.id.area_video)
    RelativeLayout areaVideo;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.tv_pic1_float)
    TextView tvPic1Float;
    @BindView(R.id.tv_pic2_float)
    TextView tvPic2Float;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.area_pic)
    LinearLayout areaPic;
    /**
     * Created lazily; stays null until assigned, so a tap on the plate field first asks the server
     * for keyboard data.
     */
    private CarnoInputView carnoInputView;
    @BindView(R.id.tv_carNo)
    TextView tvCarNo;
    @BindView(R.id.tv_local)
    TextView tvLocal;
    @BindView(R.id.iv_agreement)
    ImageView ivAgreement;
    @BindView(R.id.maView)
    MapView bmapView;
    @BindView(R.id.et_des)
    EditText etDes;
    @BindView(R.id.tv_break_low)
    TextView tvBreakLow;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.area_bottom_agreement)
    LinearLayout areaBottomAgreement;
    @BindView(cn.calsanor.R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_agreement_nor)
    ImageView iv_agreement_nor;
    private ViewPager viewPagerTop;
    /**
     * Starts false, so submit is refused until the agreement row has been tapped an odd number of
     * times.
     */
    private boolean agreeMent = false;
    @BindView(R.id.area_agreement)
    LinearLayout areaAgreement;
    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.tv_video_float)
    TextView tvVideoFloat;

    @Override
    public void setContentView() {
        // Binding must follow setContentView so the annotated views exist in the inflated layout.
        alphaActionBar();
        setContentView(R.layout.ssp_aty_take_evidence);
        ButterKnife.bind(this);
        // Resets the shared cache flag for this new report.
        SspLogic.CLEAR_CACHE_DATA=false;

    }

    @Override
    public void findViewById() {
        setBgNoneTitleWhite();
        viewPagerTop = (ViewPager) getView(R.id.viewpagerBanner);
        ImageUrlUtils.setLocalImgData((ImageView) getView(R.id.iv_aty_head_back), R.drawable.icon_back_bai);
        settTitle("设施报修").setTextColor(getResources().getColor(android.R.color.white));

        iniTextView(R.id.tv_title_tips, "报修地点");
        iniTextView(R.id.tv_time_tips, "报修时间");
        iniTextView(R.id.tv_submit, "立即报修");
        updateText(tvTop);
        // The layout is shared with other capture screens; this one shows only the single-photo
        // area and hides the video area, the second photo's overlay and the index label.
        areaPic.setVisibility(View.VISIBLE);
        areaVideo.setVisibility(View.GONE);
        tvPic2Float.setVisibility(View.GONE);
        getView(R.id.tv_index).setVisibility(View.GONE);
        tvTime.setText(SspLogic.REPAIR_PIC_1_TIME);
        // The upload starts here, not at submit, so it can finish while the user fills in the
        // form; tvPic1Float shows progress until onSuccess hides it.
        upLoadMedia(4097, SspLogic.REPAIR_PIC_1, tvPic1Float, SspLogic.REPAIR_PIC_1_TIME);

        // A one-item list, so the banner pager holds exactly one page.
        List<String> listImgPath = new ArrayList<>();
        listImgPath.add(SspLogic.REPAIR_PIC_1);
        viewPagerTop.setAdapter(new TakeBreakLowAdapter(this, listImgPath));

        //填充地址
        tvLocal.setText(MyApplication.application.address);
        // Shows the cached address at once, then replaces it when the geocode reply (4104)
        // arrives; this call also sets mTengxun.
        getLocalInfo(MyApplication.getApplication().getLatitude(), MyApplication.getApplication().getLongitude());
        LatLng deviceLatLng = new LatLng(MyApplication.application.getLatitude(), MyApplication.application.getLongitude());
        // Both selections start at the device position; only CURRENT_SELECT_LATLNG changes when a
        // point is picked on the map.
        SspLogic.CURRENT_SELECT_LATLNG = deviceLatLng;
        SspLogic.NOT_CHANGRE_LATLNG = deviceLatLng;
        showLocal(deviceLatLng);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // These stay null, and are posted as null, when no geocode has run yet.
        String txlatitude = null;
        String txlongitude = null;
        switch (v.getId()) {
            case R.id.tv_local:
                //选择地址
                MapSspActivity.launch(this);
                break;


            case R.id.iv_pic1:
                //预览照片
                PhotoPreviewActivity.launch(this, 0, SspLogic.REPAIR_PIC_1, null);
                break;
            case R.id.tv_submit:
                // The checks run in order: agreement first, then the photo URL, which is empty
                // until upload 4097 succeeds.
                if(!agreeMent) {
                    AppUtils.showToast("请您同意设施报修注意事项");
                    break;
                }else if(TextUtils.isEmpty(SspLogic.REPAIR_PIC_URL)){
                    AppUtils.showToast("照片正在上传中，请稍等");
                    return;
                }

                // The tx coordinates are those of the last geocoded point; they stay null until
                // getLocalInfo has run.
                if(mTengxun!=null){
                    txlongitude = "" + mTengxun.longitude;
                    txlatitude = "" + mTengxun.latitude;
                }

                // An empty description is sent as an empty string; only non-empty text is
                // URL-encoded, with the platform default charset used by the one-argument
                // URLEncoder.encode.
                String  desc = etDes.getText().toString().trim();
                if(desc!=null&&desc.length()>0) {
                    desc = URLEncoder.encode(desc);
                }

                // Disabled to block double submission; onFinish turns it back on after any request
                // completes, success or failure.
                tvSubmit.setEnabled(false);
                showLoadingDialog();
                // Arguments after the URL alternate name and value; the coordinates come from the
                // current map selection, the time and address from what the labels show, and
                // localNo is a fresh UUID for each submit.
                postSSP(4103,
                        "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/repair/equipmentRepairSubmit",   "token", ConfigManager.getString("ssp_user_token"),
                        "latitude", "" + SspLogic.CURRENT_SELECT_LATLNG.latitude,
                        "longitude",
                        "" + SspLogic.CURRENT_SELECT_LATLNG.longitude,
                        "remark",
                        desc,
                        "dateTime",
                        tvTime.getText().toString(),
                        "address",
                        tvLocal.getText().toString(),
                        "evidence",
                        SspLogic.REPAIR_PIC_URL,
                        "geosystemCode",
                         "0",
                        "txlongitude",
                        txlongitude,
                        "txlatitude",
                        txlatitude,
                        "source","0",
                        "systemCode", "1",
                        "localNo",
                        SecretUtils.getUUID(),   "submitSource", "1");
                break;
            case R.id.tv_cancle:
                dialogDraft(this);
                break;
            case R.id.tv_carNo:
                if (carnoInputView == null) {
                    showLoadingDialog();
                    // The reply to 4101 is not handled in this class's onSuccess, so
                    // carnoInputView stays null here.
                    getSSP(4101, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/breach/getKeyboardData");
                } else {
                    carnoInputView.setContentView(0);
                }
                break;
            case R.id.et_des:
                etDes.setEnabled(true);
                etDes.requestFocus();
                break;
            case R.id.area_et:
                getView(R.id.tv_et_flow).setVisibility(View.GONE);
                etDes.setVisibility(View.VISIBLE);
                etDes.requestFocus();
                AppUtils.showEdtKeybord(etDes);
                break;
            case R.id.area_agreement:

                // Toggles the flag and keeps the submit background and the two check icons in step
                // with it.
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


        }
    }

    /**
     * 上传图片
     */
    private void upLoadMedia(int what, String path, TextView tvFloat, String serverTime) {
        // Holds exactly one file, sent under the form field "evidence".
        ArrayList<MediaParams> listParams = new ArrayList<>();
        MediaParams params = new MediaParams(path, new File(path));
        listParams.add(params);
        tvFloat.setVisibility(View.VISIBLE);
        // The progress key is the request code followed by the upload URL, so the same code and
        // URL must be used in both calls for progress to reach tvFloat.
        SendUtil.addProcess(what + "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/breach/submitphoto", tvFloat);
        // The trailing arguments are extra name/value pairs sent with the file.
        SendUtil.postFileSSP(what, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/breach/submitphoto", this, "evidence", listParams, "ak","av","serverTime",serverTime);
    }





    /**
     * Confirm clears the cached report data, opens the home view and closes this screen; the back
     * button routes here too, so leaving always asks first.
     */
    private void dialogDraft(Activity activity) {

        final Dialog dialog = new Dialog(activity);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog window fills the screen over a transparent background, so the layout draws
        // its own box.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.expose_hint_dialog);
        TextView tvHintDialog = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
        tvHintDialog.setText("温馨提示");
        tvHintDialog.getPaint().setFakeBoldText(true);

        TextView tipView = (TextView) window.findViewById(R.id.tv_content);
        tipView.setText("是否取消本次报修");
        tipView.setVisibility(View.VISIBLE);

        TextView butCancel = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
        TextView butConfirm = (TextView) window.findViewById(R.id.but_expose_hint_confirm);

        butConfirm.setTextColor(getResources().getColor(R.color.ssp_blue));
        butCancel.setTextColor(getResources().getColor(R.color.ssp_blue));
        butCancel.setText("返回");
        butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        butConfirm.setText("确定");
        butConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SspLogic.clearCacheDatas();
                SspLogic.showHomeView(CreateBreakRepairActivity.this);
                finish();
            }
        });
        dialog.show();

    }



    @Override
    protected void onResume() {
        super.onResume();
        // MapView must get the activity lifecycle calls, as here and in onPause and onDestroy.
        bmapView.onResume();
    }

    /**
     * The last place picked on the map; set only by the SSP_LOCAL_SELECT message.
     */
    private PoiInfo mPoiInfo;


    @Override
    public void updateUi(int what, Object... obj) {
        super.updateUi(what, obj);

        if (what == InsideAction.SSP_LOCAL_SELECT) {
            // Ignores the message unless its first argument is a PoiInfo, so empty or other
            // payloads change nothing.
            if (obj!=null&&obj.length>0&& obj[0] instanceof PoiInfo) {
                mPoiInfo = (PoiInfo) obj[0];
                // Updates the shared selection first so submit and a geocode retry use the new
                // point, then geocodes it and moves the marker.
                SspLogic.CURRENT_SELECT_LATLNG = mPoiInfo.getLocation();
                getLocalInfo(mPoiInfo.getLocation().latitude, mPoiInfo.getLocation().longitude);
                showLocal(mPoiInfo.getLocation());
            }
        }
    }


    @Override
    public void onBackPressed() {
        dialogDraft(this);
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
        // Clears the repair-specific static data so a later report does not reuse this photo or
        // URL.
        SspLogic.clearRepair();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * Holds the converted coordinates of the last point sent to the geocoder; submit reads them as
     * txlongitude and txlatitude.
     */
    private LatLng mTengxun;

    private void showLocal(LatLng latLng) {

        // Clearing all overlays first keeps exactly one marker on the map after each call.
        bmapView.getMap().clear();
        BitmapDescriptor bitmap = null;

        //构建Marker图标
        bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_location);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        bmapView.getMap().addOverlay(option).setZIndex(18);

        MapStatus.Builder builder = new MapStatus.Builder();
        // Centres on the marker at zoom level 18.0.
        builder.target(latLng).zoom(18.0f);
        bmapView.getMap().animateMapStatus(MapStatusUpdateFactory
                .newMapStatus(builder.build()));
        // Hides the map view's second child only when it is an image or a zoom control; any other
        // view there stays visible.
        View child = bmapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        bmapView.showScaleControl(false);
        bmapView.showZoomControls(false);

    }

    /**
     * 取视频缩略图
     *
     * @param filePath
     */
    private void initPicture(String filePath) {
        // Loads the file, grabs a frame with the no-argument getFrameAtTime, and releases the
        // retriever in finally even if loading throws; in that case the exception escapes and the
        // image view is left unchanged.
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        Bitmap thumb;
        try {
            metadataRetriever.setDataSource(filePath);
            thumb = metadataRetriever.getFrameAtTime();
        } finally {
            try {
                metadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ivVideo.setImageBitmap(ImageUrlUtils.toRoundCornerImage(thumb, 10));
        // Stores the path as a tag keyed by the view's own id.
        ivVideo.setTag(ivVideo.getId(), filePath);

    }

    /**
     * True after the geocode request (4104) failed; the photo-retry dialog reads it to decide
     * whether to geocode again.
     */
    private boolean  mRoadFaild ;
    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        super.onSuccess(requestCode, result);
        switch (requestCode) {

            case 4097:
               JSONObject jsonObject =  result.optJSONObject("data");
                if(jsonObject!=null) {
                    // If data exists but has no filePath, optString gives "", so submit keeps
                    // refusing just as if the upload had not returned.
                    SspLogic.REPAIR_PIC_URL = jsonObject.optString("filePath");
                }else{
                    AppUtils.showNewToast("图片上传失败");
                }

                // Hidden in both branches so the progress overlay never stays on after a reply.
                tvPic1Float.setVisibility(View.GONE);

                break;
                case 4104:
                // A later success clears any earlier failure, so a retry will not geocode again
                // needlessly.
                mRoadFaild = false;
                SspLogic.showLocalinfo(tvLocal, result);
                    break;

            case 4103:
                // Cached report data is cleared before either screen opens, and this activity
                // finishes on both paths.
                SspLogic.clearCacheDatas();
                // A missing data object becomes an empty one, so blackFlag reads "" rather than
                // "1" and the flow goes to the success screen with an empty caseNo.
                JSONObject data = result.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                String blackFlag = data.optString("blackFlag");//是否黑名单
                String endTime = data.optString("endTime");//黑名单时间
                if (TextUtils.equals(blackFlag, "1")) {
                    BlackResionActivity.launch(this, endTime);
                    finish();
                } else {
                    String caseNo = data.optString("caseNo");
                    CreateSspSuccessAty.launch(this, caseNo, true);
                    finish();
                }

                break;
        }
    }

    /**
     * 上传图片特定错误
     *
     * @param errorCode
     * @param message
     */
    @Override
    public void onFailed(int requestCode, String errorCode, String message) {
        super.onFailed(requestCode, errorCode, message);
        // A photo-upload failure opens the retry dialog; a geocode failure only sets a flag and
        // shows nothing on its own.
        switch (requestCode) {
            case 4097:
                updateError();
                break;

            case 4104:
                mRoadFaild = true;
                break;

        }
    }


    @Override
    public void onNetError(int requestCode) {
        super.onNetError(requestCode);
        // Handled the same way as onFailed: a network error on upload opens the retry dialog, and
        // one on the geocode sets the flag.
        switch (requestCode) {
            case 4097:
                updateError();
                break;
            case 4104:
                mRoadFaild = true;
                break;

        }
    }


    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // Runs for every request code, including the photo upload and the geocode, not just for
        // submit.
        tvSubmit.setEnabled(true);
    }


    /**
     * 获取详细地址
     *
     * @param latitude
     * @param longitude
     */
    private void getLocalInfo(double latitude, double longitude) {
        // Converts the input with AppUtils.map_bd2tx before sending; for example a point at (39.9,
        // 116.4) is posted as "location" equal to the converted latitude, a comma, then the
        // converted longitude.
        LatLng txLatLng = AppUtils.map_bd2tx(latitude,longitude);
        mTengxun = txLatLng;
        postSSP(4104, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/map/geocoder", "source", "1",
                "location", txLatLng.latitude + "," + txLatLng.longitude);
    }

    /**
     * 上传失败重新上传
     */
    private void updateError() {
        // Tapping outside is disabled, so the user must pick one of the two buttons.
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.expose_hint_dialog);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTipDialog = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
        tvTipDialog.setVisibility(View.GONE);
        window.findViewById(R.id.iv_error).setVisibility(View.VISIBLE);
        TextView tipView = (TextView) window.findViewById(R.id.tv_content);
        tipView.setVisibility(View.VISIBLE);
        tipView.setText("图片上传失败");

        TextView butConfirm = (TextView) window.findViewById(R.id.but_expose_hint_confirm);
        butConfirm.setTextColor(getResources().getColor(R.color.ssp_blue));
        butConfirm.setText("重新上传");
        butConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Retries with the same file path and time as the first upload; a geocode that
                // failed earlier is retried at the current selection, not at the device position.
                upLoadMedia(4097, SspLogic.REPAIR_PIC_1, tvPic1Float
                        , SspLogic.REPAIR_PIC_1_TIME);
                if(mRoadFaild){
                    getLocalInfo(SspLogic.CURRENT_SELECT_LATLNG.latitude, SspLogic.CURRENT_SELECT_LATLNG.longitude);
                }


            }
        });

        TextView butCancel = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
        butCancel.setTextColor(getResources().getColor(R.color.ssp_blue));
        butCancel.setText("重新拍摄");
        butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Unlike the cancel dialog, this path does not call SspLogic.clearCacheDatas
                // before leaving.
                SspLogic.showHomeView(CreateBreakRepairActivity.this);
                finish();
            }
        });
        dialog.show();

    }


    private void updateText(TextView tvContent) {

        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        spanStr.append(
                "我已阅读《设施报修注意事项》，承诺材料的真实性");
        // Indices 4 to 15 (end exclusive) start at the opening title bracket; in this fixed string
        // they cover the bracketed title and the comma after it.
        spanStr.setSpan(
                new NolineCliclSpan() {
                    @Override
                    public void onClick(View widget) {
                        NoRefreshWebViewActivity.launch(CreateBreakRepairActivity.this, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_appweb/ssp/shebeibaoxiu/xuzhi.htm",
                                "注意事项");
                    }
                }, 4, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spanStr);

        // The colour covers indices 4 to 13, the bracketed title only, so the comma responds to
        // taps but is not coloured.
        spanStr.setSpan(
                new ForegroundColorSpan(Color.parseColor("#1A8CFF")), 4, 14,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod lets the click span react to taps, and the transparent highlight
        // stops the tapped range from flashing a colour.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(spanStr);
        tvContent.setHighlightColor(getResources().getColor(android.R.color.transparent));

    }


}
