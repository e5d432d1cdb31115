/*
 * Builds a check screen from the JSON appointment detail passed in the launch intent. It stacks
 * one inflated section for each non-empty array (ID card, driver licence, vehicle cards, change
 * indicators, vehicle info, non-motor vehicle info), and each section is driven by its own Heyan
 * helper. Confirming collects the check value of every present section and posts them with the
 * serial number; any section that returns null stops the submit. A photo for a section comes from
 * the camera or the gallery and is uploaded, and the returned server path is handed to
 * BaseHeYan.PICTURE_SECTION. Request codes 4097 (submit), 4098 (detail) and 4099 (upload) route
 * each reply to its branch in onSuccess.
 */
package com.lanleza.cheguansuo.gongzuotai;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.ui.BaseActivity;
import com.common.util.AppPermissionUtil;
import com.common.util.AppUtils;
import com.common.util.FileCacheUtil;
import com.common.util.ImageUrlUtils;
import com.common.util.MediaParams;
import com.common.util.SendUtil;
import com.common.util.ToastUtil;
import com.common.widget.CarnoInputView;
import com.params.CheguansuoUrl;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.PhotoPickerActivity;
import com.lanleza.cheguansuo.bean.ImageInfo;
import com.lanleza.cheguansuo.gongzuotai.heyan.BaseHeYan;
import com.lanleza.cheguansuo.gongzuotai.heyan.HeyanFjdcUtil;
import com.lanleza.cheguansuo.gongzuotai.heyan.HeyanJSZUitl;
import com.lanleza.cheguansuo.gongzuotai.heyan.HeyanLsclUtil;
import com.lanleza.cheguansuo.gongzuotai.heyan.HeyanSfzUtil;
import com.lanleza.cheguansuo.gongzuotai.heyan.HeyanXSZUtil;
import com.lanleza.cheguansuo.gongzuotai.heyan.HeyanZhiBiaoUtil;
import com.lanleza.cheguansuo.service.TakePictureZJActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class GZTChaYanFJDCActivity extends BaseActivity {
    private LinearLayout mServiceView;
    private PhotoView mPhotoView;
    private CarnoInputView carnoInputView;

    /**
     * Appointment serial read from "serial_no" in the detail JSON. It is sent as appointment_id
     * for the detail request and as serial_no on submit.
     */
    private String mSerialno;
    /**
     * Check code taken from the intent; it is only forwarded to the detail screen.
     */
    private String mCheckNo;

    /**
     * Each section helper stays null when its array is missing or empty. A null helper is skipped
     * during validation and its key is posted as null.
     */
    HeyanFjdcUtil heyanFjdcUtil;
    HeyanSfzUtil heYanSfz;
    HeyanJSZUitl heYanJsz;
    /**
     * One helper per vehicle card entry, kept in the same order as the JSON array, so the
     * submitted array keeps that order.
     */
    List<HeyanXSZUtil> xszDatas;
    HeyanZhiBiaoUtil heyanZhiBiaoUtil;
    HeyanLsclUtil heYanLscl;
    JSONObject mObject;

    /**
     * jsonInfo must be the text of a JSON object, because findViewById parses it into mObject.
     */
    public static void launch(String checkNo, String jsonInfo, Context context) {
        Intent intent = new Intent(context, GZTChaYanFJDCActivity.class);
        intent.putExtra("checkCode", checkNo);
        intent.putExtra("detail", jsonInfo);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_gzt_heyan);
        setBgWhite();
    }

    @Override
    public void findViewById() {
        String sterile = "查验";
        settTitle(sterile);

        mCheckNo = getIntent().getStringExtra("checkCode");

        TextView tv_title_right = iniTextView(R.id.tv_title_right, "预约详情");
        tv_title_right.setVisibility(View.VISIBLE);
        mPhotoView = (PhotoView) getView(R.id.iv_photo);
        // Tapping the enlarged photo hides the viewer overlay, the same as clicking
        // area_picture_view in onClick.
        mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                getView(R.id.area_picture_view).setVisibility(View.GONE);
            }
        });

        try {
            mObject = new JSONObject(getIntent().getStringExtra("detail"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String bllx = mObject.optString("handleFormName");
        iniTextView(R.id.tv_bllx, bllx);

        String handleType = mObject.optString("handleType");
        String businessName = mObject.optString("businessName");
        iniTextView(R.id.tv_business_name, businessName);
        iniTextView(R.id.tv_blfs, handleType);

        String sureCheckYuyan = "确认查验";
        iniTextView(R.id.tv_sure, sureCheckYuyan);
        mSerialno = mObject.optString("serial_no");

        mServiceView = (LinearLayout) getView(R.id.area_main_contain);

//idCardInfo 身份证信息
        JSONArray jsa_idCardInfo = mObject.optJSONArray("idCardInfo");
        // Sections are appended to area_main_contain in a fixed order. They are inflated without a
        // parent, so the root layout attributes of each inflated file are not applied as layout
        // params when it is added.
        if (jsa_idCardInfo != null && jsa_idCardInfo.length() > 0) {
            View heyanView = getLayoutInflater().inflate(R.layout.cheguansuo_activity_gzt_heyan_sfz, null);
            heYanSfz = new HeyanSfzUtil(heyanView, jsa_idCardInfo, this);
            mServiceView.addView(heyanView);
        }
//driverCardInfo 驾驶证信息
        JSONArray jsa_driverCardInfo = mObject.optJSONArray("driverCardInfo");
        if (jsa_driverCardInfo != null && jsa_driverCardInfo.length() > 0) {
            View heyanView = getLayoutInflater().inflate(R.layout.cheguansuo_activity_gzt_heyan_jsz, null);
            heYanJsz = new HeyanJSZUitl(heyanView, jsa_driverCardInfo, this);
            mServiceView.addView(heyanView);
        }
//vehicleCardInfoList 行驶证信息
        JSONArray jsa_vehicleCardInfocList = mObject.optJSONArray("vehicleCardInfoList");
        if (jsa_vehicleCardInfocList != null && jsa_vehicleCardInfocList.length() > 0) {
            xszDatas = new ArrayList<>();
            // A single card gets index 0; several cards get indices 1..n. For example, three
            // entries are passed 1, 2 and 3.
            if (jsa_vehicleCardInfocList.length() == 1) {
                View heyanView = getLayoutInflater().inflate(R.layout.cheguansuo_activity_gzt_heyan_xsz, null);
                HeyanXSZUtil xszUtil = new HeyanXSZUtil(
                        heyanView, jsa_vehicleCardInfocList.optJSONArray(0), 0, this);
                xszDatas.add(xszUtil);
                mServiceView.addView(heyanView);
            } else {
                for (int i = 0; i < jsa_vehicleCardInfocList.length(); i++) {
                    View heyanView = getLayoutInflater().inflate(R.layout.cheguansuo_activity_gzt_heyan_xsz, null);
                    HeyanXSZUtil heyanXSZUtil = new HeyanXSZUtil(
                            heyanView, jsa_vehicleCardInfocList.optJSONArray(i), i + 1, this);
                    xszDatas.add(heyanXSZUtil);
                    mServiceView.addView(heyanView);
                }

            }

        }
//vehicleChangeInfo 车辆指标信息
        JSONArray jsa_vehicleChangeInfo = mObject.optJSONArray("vehicleChangeInfo");
        if (jsa_vehicleChangeInfo != null && jsa_vehicleChangeInfo.length() > 0) {
            View heyanView = getLayoutInflater().inflate(R.layout.cheguansuo_activity_gzt_heyan_zhibiao, null);
            heyanZhiBiaoUtil = new HeyanZhiBiaoUtil(heyanView, jsa_vehicleChangeInfo, this);
            mServiceView.addView(heyanView);
        }
//vehicleInfo 车辆信息
        JSONArray jsa_vehicleInfo = mObject.optJSONArray("vehicleInfo");
        if (jsa_vehicleInfo != null && jsa_vehicleInfo.length() > 0) {
            View heyanView = getLayoutInflater().inflate(R.layout.cheguansuo_activity_gzt_heyan_lscl, null);
            heYanLscl = new HeyanLsclUtil(heyanView, jsa_vehicleInfo, this);
            mServiceView.addView(heyanView);
        }
//noVehicleInfo 非机动车型信息
        JSONArray jsa_noVehicleInfo = mObject.optJSONArray("noVehicleInfo");
        if (jsa_noVehicleInfo != null && jsa_noVehicleInfo.length() > 0) {
            View heyanView = getLayoutInflater().inflate(R.layout.cheguansuo_activity_gzt_heyan_fjdc, null);
            heyanFjdcUtil = new HeyanFjdcUtil(heyanView, jsa_noVehicleInfo, this);
            mServiceView.addView(heyanView);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title_right://详情
                showLoadingDialog();
                // The detail is fetched by serial. The 4098 reply opens GZTDetailServiceActivity
                // with mCheckNo and the raw result.
                postCGS(4098, CheguansuoUrl.GZT_DETAIL_HEYAN, "appointment_id", mSerialno);
                break;
            case R.id.area_picture_view:
                getView(R.id.area_picture_view).setVisibility(View.GONE);
                break;
            case R.id.tv_sure:
                // Sections are validated in display order. The first helper whose getCheckValue
                // returns null ends the click before any loading dialog or request.
                if (heYanSfz != null && heYanSfz.getCheckValue() == null) return;
                if (heYanJsz != null && heYanJsz.getCheckValue() == null) return;
                JSONArray arr_xsz = null;
                if (xszDatas != null && xszDatas.size() > 0) {
                    // Every card's value goes into one array. A single null card abandons the
                    // whole submit, not just that card.
                    arr_xsz = new JSONArray();
                    for (int i = 0; i < xszDatas.size(); i++) {
                        HeyanXSZUtil heyanXSZUtil = xszDatas.get(i);
                        if (heyanXSZUtil.getCheckValue() == null) return;
                        arr_xsz.put(heyanXSZUtil.getCheckValue());
                    }
                }
                if (heyanZhiBiaoUtil != null && heyanZhiBiaoUtil.getCheckValue() == null) return;
                if (heYanLscl != null && heYanLscl.getCheckValue() == null) return;
                if (heyanFjdcUtil != null && heyanFjdcUtil.getCheckValue() == null) return;
                showLoadingDialog();
                String url = CheguansuoUrl.GZT_SEND_ChaYan;
                // getCheckValue is called a second time here to serialise each section. Missing
                // sections send null for their key.
                postCGS(4097, url,
                        "serial_no", mSerialno,
                        "idCardInfo", heYanSfz == null ? null : heYanSfz.getCheckValue().toString(),
                        "driverCardInfo", heYanJsz == null ? null : heYanJsz.getCheckValue().toString(),
                        "vehicleCardInfoList", arr_xsz == null ? null : arr_xsz.toString(),
                        "vehicleChangeInfo", heyanZhiBiaoUtil == null ? null : heyanZhiBiaoUtil.getCheckValue().toString(),
                        "vehicleInfo", heYanLscl == null ? null : heYanLscl.getCheckValue().toString(),
                        "noVehicleInfo", heyanFjdcUtil == null ? null : heyanFjdcUtil.getCheckValue().toString()
                );
                break;
            case R.id.tv_cancel:
                getView(R.id.area_take_photo).setVisibility(View.GONE);
                break;
            case R.id.tv_xiangce:
                // The photo sheet is hidden before the picker opens. onActivityResult handles the
                // gallery result under request code 10003.
                getView(R.id.area_take_photo).setVisibility(View.GONE);
                //选择相册
                PhotoPickerActivity.launch(this, 1, false, new ArrayList<ImageInfo>());
                break;
            case R.id.tv_paizhao:
                AppPermissionUtil.OnPermissionResult permissionResult = new AppPermissionUtil.OnPermissionResult() {
                    @Override
                    public void onGranted(int requestCode, List<String> perms) {
                        // Request code 3 matches the one passed to requestPermission below. The
                        // camera screen opens, and the sheet hides, only once both camera and
                        // storage permissions are granted.
                        if (requestCode == 3) {
                            TakePictureZJActivity.launch(BaseHeYan.PICTURE_TYPE, BaseHeYan.PICTURE_NAME, GZTChaYanFJDCActivity.this);
                            getView(R.id.area_take_photo).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onDenied(int requestCode, List<String> perms) {
                        ToastUtil.showToast("请您授权应用权限");
                    }

                    @Override
                    public void onAlwaysDenied(int requestCode, List<String> perms) {
                        ToastUtil.showToast("请您授权应用权限");
                    }
                };
                String key = "android.permission.CAMERA";
                String key1 = "android.permission.WRITE_EXTERNAL_STORAGE";
                // Both permissions are requested together under code 3. A denial only shows a
                // toast and leaves the photo sheet visible.
                AppPermissionUtil.requestPermission(this, permissionResult, 3, key, key1);
                break;
            case R.id.area_take_photo:
                v.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the non-motor vehicle and ID card sections are told about onResume.
        if (heyanFjdcUtil != null) heyanFjdcUtil.onResume();
        if (heYanSfz != null) heYanSfz.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results stop here, before any extra is read.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case TakePictureZJActivity.TAKE_PICTURE://拍照
                String picture = data.getStringExtra("picture");
                uplaodPicture(picture);
                break;
            case 10003://选择相册
                // Only the first selected image is uploaded, even if the list holds more.
                ArrayList<ImageInfo> photoPickSelectedList = (ArrayList<ImageInfo>) data.getSerializableExtra("photoPickSelectedList");
                if (photoPickSelectedList != null && photoPickSelectedList.size() > 0) {
                    uplaodPicture(photoPickSelectedList.get(0).getPath());
                }
                break;
        }
    }

    /**
     * The uploaded server path goes to the section that opened the photo sheet, so a slot left
     * pending by a cancelled pick in another section stays empty.
     */
    private void setPicture(String filePath) {
        if (BaseHeYan.PICTURE_SECTION != null) {
            BaseHeYan.PICTURE_SECTION.setPicture(filePath);
        }
    }

    /**
     * A local file wins over the url when both are given. The viewer is shown only after the image
     * is set.
     */
    public void showBigPicture(File file, String url) {
        if (file != null) {
            ImageUrlUtils.setImageUrl(file.getAbsolutePath(), mPhotoView);
        } else {
            ImageUrlUtils.setImageUrl(url, mPhotoView);
        }
        getView(R.id.area_picture_view).setVisibility(View.VISIBLE);
    }

    @Override
    public void updateUi(int updateWidget, Object... tag) {
        // UI updates are forwarded only to the vehicle info section.
        if (heYanLscl != null) heYanLscl.updateUi(updateWidget, tag);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case 4097://提交查验
                // A successful submit opens the success screen; this activity is not finished
                // here.
                Intent intent = new Intent(this, GZTJySuccessActivity.class);
                startActivity(intent);

                break;
            case 4098://获取预约详情
                GZTDetailServiceActivity.launch(mCheckNo, result.toString(), this);
                break;
            case 4099://上传图片回调
                // The upload reply carries the server path in data.filePath. When data is missing,
                // no section receives a picture.
                JSONObject data = result.optJSONObject("data");
                if (data != null) {
                    setPicture(data.optString("filePath"));
                }
                break;
        }
    }

    //上传本地图片
    private void uplaodPicture(String path) {
        // The file goes as multipart part "imgFile" with file_type taken from
        // BaseHeYan.PICTURE_KIND. The reply arrives in onSuccess under 4099.
        showLoadingDialog();
        MediaParams files = new MediaParams("imgFile", new File(path));

        List<MediaParams> list = new ArrayList<>();
        list.add(files);
        SendUtil.postFileCGS(4099, CheguansuoUrl.UPDATE_PIC, this, list,
                "file_type", BaseHeYan.PICTURE_KIND);

    }

    /**
     * The plate keyboard is created once and then reused. Each call rebinds it to the given
     * TextView and preloads that view's current text. The system keyboard is hidden so that only
     * the plate keyboard shows.
     */
    public void showCarnoInput(TextView mEditText) {
        if (carnoInputView == null) {
            carnoInputView = new CarnoInputView(this, R.id.area_carNO, mEditText);
            ImageUrlUtils.setLocalGig(getImageView(R.id.iv_course), R.mipmap.iv_coursor);
            initCarNO();
        }
        carnoInputView.setTextView(mEditText);
        carnoInputView.setCarNO(mEditText.getText().toString());
        AppUtils.hideKeyboard(this);
        carnoInputView.setContentView(0);
    }

    private void initCarNO() {
        // The key data comes from the carNo.json asset in a runnable posted to the UI thread, so
        // it loads after the current work finishes. A parse failure is only printed, and the
        // keyboard is left without data.
        getView(com.baidu.ocr.ui.R.id.title).post(new Runnable() {
            @Override
            public void run() {
                String asset = FileCacheUtil.getAssetValue(GZTChaYanFJDCActivity.this, "carNo.json");
                try {
                    JSONObject data = new JSONObject(asset).optJSONObject("data");
                    if (data != null) {
                        JSONArray Keyboard = data.optJSONArray("Keyboard");
                        JSONArray licenseAbnormal = data.optJSONArray("licenseAbnormal");

                        carnoInputView.setData(Keyboard, licenseAbnormal);
                        carnoInputView.setBottomText(4);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

}
