/*
 * Shows a form for reviewing and editing the user's driving licence record. On start it fetches
 * the stored record (request 4097) and fills the fields and photo slots. Only after that fetch
 * succeeds does upContentView read the "need_msg" JSON given to launch, which decides which rows
 * and photos appear and which are mandatory. Pickers and popups fill the form's TextViews, and
 * photos come from a capture screen or a picker, routed to a side through currentViewId. Confirm
 * checks the mandatory fields against the need_* flags, then posts the fields plus any newly
 * chosen photo files as request 4098 and closes when the reply arrives.
 */
package com.lanleza.cheguansuo.service;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.util.AppPermissionUtil;
import com.common.util.AppUtils;
import com.common.util.ImageUrlUtils;
import com.common.util.LogAppUtil;
import com.common.util.MediaParams;
import com.common.util.SendUtil;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.PhotoPickerActivity;
import com.lanleza.cheguansuo.bean.ImageInfo;
import com.lanleza.cheguansuo.bean.NeedMsgBean;
import com.lanleza.cheguansuo.util.PopJSZType;
import com.lanleza.cheguansuo.util.PopShowCamera;
import com.lanleza.cheguansuo.util.PopTimeSelectMarry;
import com.lanleza.cheguansuo.util.PopYouxiaoString;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.suishoupai.PhotoPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All form state lives in these fields and is shared across onClick, onActivityResult and
 * onSuccess. The need_* flags stay false until upContentView sets them, so nothing blocks
 * submission before the configuration is applied.
 */
public class AddServiceJSZActivity extends BaseActivity {
    private LinearLayout mContentView;
    /**
     * Raw JSON from the "need_msg" extra. upContentView reads its "images" and "infoList" arrays,
     * each entry carrying a type and an is_need value.
     */
    private String mNeedMsgs;
    List<NeedMsgBean> mInfoImages; // 需要上传的照片
    List<NeedMsgBean> mInfoBeans; // 需要上传的信息
    /**
     * Each need_* flag is set only when an entry of the matching type is present. A type absent
     * from the lists leaves its flag at false, so that field is never demanded.
     */
    private boolean need_pic_f; // 正面照是否需要
    private boolean need_pic_b; // 反面照是否需要
    private boolean need_xb; // 性别是否需要
    private boolean need_csrz; // 出生日期是否需要
    private boolean need_cclzrq; // 初次领证日期是否需要
    private boolean need_zjcx; // 准驾车型是否需要
    private boolean need_yxqsrq; // 有效起始日期是否需要
    private boolean need_yxqx; // 有效期限是否需要
    private boolean need_dabh; // 档案编号是否需要
    /**
     * Pixel value of 10dp, computed once in findViewById and applied above and below every divider
     * built by getLine.
     */
    private int mMarginLine; // 分割线边距
    private PopTimeSelectMarry popTimeSelectMarry; //日期选择
    /**
     * -1 means no choice yet. Confirm then omits the "sex" parameter entirely instead of sending
     * -1.
     */
    private int mNan = -1; // 性别，0男，1女
    private PopYouxiaoString popYouxiaoQI; // 有效期
    private PopJSZType popJSZType; //驾驶证类型
    private PopShowCamera popShowCamera; //拍照或相册选择
    /**
     * A local file chosen in this session takes precedence over the server URL for the same side.
     * Only these files are attached on submit.
     */
    private File fileFront; //正面图片
    private File fileBlack; //反面图片
    /**
     * URLs from the fetched record. A non-empty value lets confirm accept a side the user never
     * re-shot, and preview shows it when no local file exists.
     */
    private String idCardPhotoP; //正面图片地址
    private String idCardPhotoN; //反面图片地址
    /**
     * Holds the slot (iv_guohui or iv_renxiang) that opened the chooser. openCameraDiy and
     * setPicture both read it, so it must be set before the camera or album result comes back.
     */
    private int currentViewId;

    /**
     * needMsg is the field/photo configuration JSON that upContentView parses. It travels as the
     * "need_msg" extra.
     */
    public static void launch(String needMsg, Activity activity) { //需要上传的消息
        Intent intent = new Intent(activity, AddServiceJSZActivity.class);
        intent.putExtra("need_msg", needMsg);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_add_service_jsz);
        setBgWhite();
        popShowCamera = new PopShowCamera(this, this);
    }

    @Override
    public void findViewById() {
        settTitle("驾驶证");
        iniTextView(R.id.tv_name, ConfigManager.getString("CGS_USER_NAME"));
        iniTextView(R.id.tv_id, ConfigManager.getString("CGS_USER_ID"));
        mContentView = (LinearLayout) getView(R.id.area_content);
        // Both the content rows and the picture area stay invisible until upContentView applies
        // the configuration. This keeps unconfigured rows from flashing on screen while the fetch
        // is pending.
        mContentView.setVisibility(View.INVISIBLE);
        getView(R.id.area_picture).setVisibility(View.INVISIBLE);
        mNeedMsgs = getIntent().getStringExtra("need_msg");
        mMarginLine = AppUtils.dip2px(10);
        postCGS(4097, "https://cgs.example/cgsfront/user/getUserDriverLicense");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.tv_nan: //男
                // updateSex also sets mNan, so the explicit assignment and the icon update always
                // agree.
                mNan = 0;
                updateSex(0);
                break;
            case R.id.tv_nv: //女
                mNan = 1;
                updateSex(1);
                break;
            case R.id.iv_guohui: //国徽面
                // The delete icon's visibility serves as the "slot has a photo" marker. With a
                // photo, tapping previews the local file if present, else the server URL. Without
                // one, it opens the chooser and records which side asked.
                if (getView(R.id.iv_del_pic_guohui).getVisibility() == View.VISIBLE) {
                    PhotoPreviewActivity.launch(this, 0, fileBlack == null ? idCardPhotoN : fileBlack.getAbsolutePath(), null);
                } else {
                    popShowCamera.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                    currentViewId = id;
                }
                break;
            case R.id.iv_renxiang: //人像面
                if (getView(R.id.iv_del_pic_renxiang).getVisibility() == View.VISIBLE) {
                    PhotoPreviewActivity.launch(this, 0, fileFront == null ? idCardPhotoP : fileFront.getAbsolutePath(), null);
                } else {
                    popShowCamera.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                    currentViewId = id;
                }
                break;
            case R.id.tv_birthday: //出生日期
                AppUtils.hideKeyboard(this);
                // A fresh date popup is built on every tap, unlike the licence-type and validity
                // popups. It receives the target TextView, whose text is what tv_sure later reads.
                popTimeSelectMarry = new PopTimeSelectMarry(this, getTextView(R.id.tv_birthday), "选择出生日期");
                popTimeSelectMarry.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_cclzrq: //初次领证日期
                AppUtils.hideKeyboard(this);
                popTimeSelectMarry = new PopTimeSelectMarry(this, getTextView(R.id.tv_cclzrq), "选择初次领证日期");
                popTimeSelectMarry.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_zjcx: //准驾车型
                AppUtils.hideKeyboard(this);
                // Created lazily on first use and then reused, so a second tap shows the same
                // popup instance.
                if (popJSZType == null) {
                    popJSZType = new PopJSZType(this, getTextView(R.id.tv_zjcx));
                }
                popJSZType.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_yxqsrz: //有效起始日
                AppUtils.hideKeyboard(this);
                popTimeSelectMarry = new PopTimeSelectMarry(this, getTextView(R.id.tv_yxqsrz), "选择有效起始日期");
                popTimeSelectMarry.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_yxqx: //有效期限
                AppUtils.hideKeyboard(this);
                if (null == popYouxiaoQI) {
                    // Same lazy single-instance pattern as popJSZType.
                    popYouxiaoQI = new PopYouxiaoString(this, getTextView(R.id.tv_yxqx));
                }
                popYouxiaoQI.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                break;
            // Each value is read as trimmed text, or null if the view is absent. Checks run in a
            // fixed order: sex, birthday, first licence date, licence type, valid-from, validity,
            // archive number. The first failure shows its toast and stops, and a field blocks only
            // when its need flag is true. Example: need_csrz true with a blank birthday gives
            // "请补充出生日期信息" and nothing is sent, even if later fields are also blank.
            case R.id.tv_sure: //确定
                String mBirthday = getTextView(R.id.tv_birthday) == null ? null : getTextView(R.id.tv_birthday).getText().toString().trim();
                String firstReceiveDate = getTextView(R.id.tv_cclzrq) == null ? null : getTextView(R.id.tv_cclzrq).getText().toString().trim();
                String drivingType = getTextView(R.id.tv_zjcx) == null ? null : getTextView(R.id.tv_zjcx).getText().toString().trim();
                String firstCertDate = getTextView(R.id.tv_yxqsrz) == null ? null : getTextView(R.id.tv_yxqsrz).getText().toString().trim();
                String validity = getTextView(R.id.tv_yxqx) == null ? null : getTextView(R.id.tv_yxqx).getText().toString().trim();
                EditText etDabh = (EditText) getView(R.id.et_dabh);
                String archiveNo = etDabh == null ? null : etDabh.getText().toString().trim();
                if (mNan == -1 && need_xb) {
                    ToastUtil.showToast("请补充性别信息");
                    return;
                } else if (TextUtils.isEmpty(mBirthday) && need_csrz) {
                    ToastUtil.showToast("请补充出生日期信息");
                    return;
                } else if (TextUtils.isEmpty(firstReceiveDate) && need_cclzrq) {
                    ToastUtil.showToast("请补充初次领证日期信息");
                    return;
                } else if (TextUtils.isEmpty(drivingType) && need_zjcx) {
                    ToastUtil.showToast("请补充准驾车型信息");
                    return;
                } else if (TextUtils.isEmpty(firstCertDate) && need_yxqsrq) {
                    ToastUtil.showToast("请补充有效起始日期信息");
                    return;
                } else if (TextUtils.isEmpty(validity) && need_yxqx) {
                    ToastUtil.showToast("请补充有效期限信息");
                    return;
                } else if (TextUtils.isEmpty(archiveNo) && need_dabh) {
                    ToastUtil.showToast("请补充档案编号信息");
                    return;
                } else {
                    // Photo checks run only after every field passes. For each side, a new local
                    // file is attached. Otherwise the side blocks only if it has no server URL and
                    // is mandatory. Example: front already on the server and untouched means
                    // idCardPhotoP is non-empty, so nothing is attached and the check passes.
                    List<MediaParams> photoList = new ArrayList<>();
                    if (fileFront != null) {
                        photoList.add(new MediaParams("image_front", fileFront));
                    } else if (TextUtils.isEmpty(idCardPhotoP) && need_pic_f) {
                        AppUtils.showNewToast("请补充正页信息");
                        return;
                    }
                    if (fileBlack != null) {
                        photoList.add(new MediaParams("image_back", fileBlack));
                    } else if (TextUtils.isEmpty(idCardPhotoN) && need_pic_b) {
                        AppUtils.showNewToast("请补充副页信息");
                        return;
                    }
                    // The loading dialog is shown before posting. The reply arrives in onSuccess
                    // under code 4098.
                    showLoadingDialog();
                    // The two requests differ only in the "sex" pair. With mNan at -1 the pair is
                    // left out rather than sent as "-1".
                    if (mNan > -1) { //性别
                        SendUtil.postFileCGS(4098, "https://cgs.example/cgsfront/user/updateMineDriverLicense", this, photoList,
                                "id_number", ConfigManager.getString("CGS_USER_ID"),
                                "name", ConfigManager.getString("CGS_USER_NAME"),
                                "sex", mNan + "", "birthday", mBirthday,
                                "firstReceiveCertificateDate", firstReceiveDate,
                                "first_certificate_date", firstCertDate,
                                "certificate_validity", validity,
                                "drivingType", drivingType,
                                "archiveNumber", archiveNo
                        );
                    } else {
                        SendUtil.postFileCGS(4098, "https://cgs.example/cgsfront/user/updateMineDriverLicense", this, photoList,
                                "id_number", ConfigManager.getString("CGS_USER_ID"),
                                "name", ConfigManager.getString("CGS_USER_NAME"),
                                "birthday", mBirthday, "firstReceiveCertificateDate", firstReceiveDate,
                                "first_certificate_date", firstCertDate,
                                "certificate_validity", validity,
                                "drivingType", drivingType,
                                "archiveNumber", archiveNo
                        );
                    }
                }
                break;
            case R.id.tv_camera_pop:
                popShowCamera.dismiss();
                // The title string is passed through openCameraDiy to the capture screen.
                openCameraDiy("驾驶证");
                break;
            case R.id.tv_album_pop:
                popShowCamera.dismiss();
                // Only the first selected image is used when the result comes back in
                // onActivityResult.
                PhotoPickerActivity.launch(this, 1, false, new ArrayList<ImageInfo>());
                break;
            case R.id.iv_del_pic_guohui:
                // Clearing both the local file and the server URL makes confirm treat this side as
                // empty. Hiding the delete icon (the clicked view) makes the next tap on the slot
                // open the chooser instead of the preview.
                fileBlack = null;
                idCardPhotoN = null;
                ImageUrlUtils.setGildeImageUrl(null, (ImageView) getView(R.id.iv_guohui), R.mipmap.cgs_camera_bg);
                view.setVisibility(View.GONE);
                break;
            case R.id.iv_del_pic_renxiang:
                // Mirror of the back-side deletion for the front slot.
                fileFront = null;
                idCardPhotoP = null;
                ImageUrlUtils.setGildeImageUrl(null, (ImageView) getView(R.id.iv_renxiang), R.mipmap.cgs_camera_bg);
                view.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 拍摄驾驶证照片
     */
    private void openCameraDiy(final String title) {
        // Tells the capture screen which side to shoot, or 0 if currentViewId is neither iv_guohui
        // nor iv_renxiang.
        int finalType = 0;
        switch (currentViewId) {
            case R.id.iv_guohui:
                finalType = TakePictureZJActivity.TYPE_JSZ_BLACK;
                break;
            case R.id.iv_renxiang:
                finalType = TakePictureZJActivity.TYPE_JSZ_FRONT;
                break;
        }
        // Copied into a final local so the anonymous listener can capture it.
        final int finalType1 = finalType;
        // Asks for storage and camera permissions under request code 3. Only a grant carrying that
        // code launches the capture screen, whose result returns under
        // TakePictureZJActivity.TAKE_PICTURE.
        AppPermissionUtil.requestPermission(AddServiceJSZActivity.this
                , new AppPermissionUtil.OnPermissionResult() {
                    @Override
                    public void onGranted(int requestCode, List<String> grantedPermissions) {
                        if (requestCode == 3) {
                            TakePictureZJActivity.launch(finalType1, title, AddServiceJSZActivity.this);
                        }
                    }

                    @Override
                    public void onDenied(int requestCode, List<String> deniedPermissions) {
                        ToastUtil.showToast(AddServiceJSZActivity.this, "请您授权应用权限");
                    }

                    @Override
                    public void onAlwaysDenied(int requestCode, List<String> alwaysDeniedPermissions) {
                        if (requestCode == 3) {
                            ToastUtil.showToast(AddServiceJSZActivity.this, "请您授权应用权限");
                        }
                    }
                }, 3
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.CAMERA);
    }

    /**
     * 拍照及选择照片回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the slots unchanged. Both the capture and picker paths
        // end in setPicture, which relies on currentViewId.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case TakePictureZJActivity.TAKE_PICTURE:
                // The capture screen returns the saved image path in the "picture" extra.
                String picturePath = data.getStringExtra("picture");
                setPicture(picturePath);
                break;
            case 10003:
                // The 10003 result is read as the picker's selection list. A null or empty list
                // leaves the slot as it was.
                ArrayList<ImageInfo> photoPickSelectedList = (ArrayList<ImageInfo>) data.getSerializableExtra("photoPickSelectedList");
                if (photoPickSelectedList != null && photoPickSelectedList.size() > 0) {
                    setPicture(photoPickSelectedList.get(0).getPath());
                }
                break;
        }
    }


    /**
     * 设置图片
     */
    private void setPicture(String picturePath) {
        // Stores the path as a File for upload, shows it, and reveals the delete icon. The server
        // URL is kept, but the File wins on submit and preview. If currentViewId matches neither
        // slot, nothing happens.
        switch (currentViewId) {
            case R.id.iv_guohui:
                fileBlack = new File(picturePath);
                ImageUrlUtils.setImageUrl(picturePath, (ImageView) getView(R.id.iv_guohui));
                getImageView(R.id.iv_del_pic_guohui).setVisibility(View.VISIBLE);
                break;
            case R.id.iv_renxiang:
                fileFront = new File(picturePath);
                ImageUrlUtils.setImageUrl(picturePath, (ImageView) getView(R.id.iv_renxiang));
                getImageView(R.id.iv_del_pic_renxiang).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 更新性别
     */
    private void updateSex(int sex) {
        // Only 0 and 1 change anything. Any other value, such as -1 from optInt when the record
        // has no "sex", leaves both icons and mNan untouched. Setting mNan here means a sex loaded
        // from the server is resent on submit.
        TextView tvMan = getTextView(R.id.tv_nan);
        TextView tvWoman = getTextView(R.id.tv_nv);
        if (sex == 0) {
            mNan = 0;
            AppUtils.updateLeftView(tvMan, R.drawable.jjz_select_pre);
            AppUtils.updateLeftView(tvWoman, R.drawable.jjz_select_normal);
        } else if (sex == 1) {
            AppUtils.updateLeftView(tvMan, R.drawable.jjz_select_normal);
            AppUtils.updateLeftView(tvWoman, R.drawable.jjz_select_pre);
            mNan = 1;
        }
    }

    @Override
    public void onSuccess(int code, JSONObject dataBean) {
        super.onSuccess(code, dataBean);
        // Code 4097 is the initial fetch and 4098 the submit reply. Missing keys read through
        // optString give empty strings, so those rows simply show blank.
        switch (code) {
            case 4097: //获取驾驶证信息
                JSONObject dataJson = dataBean.optJSONObject("data");
                if (dataJson != null) {
                    updateSex(dataJson.optInt("sex", -1));
                    iniTextView(R.id.tv_birthday, dataJson.optString("birthday")); //出生日期
                    iniTextView(R.id.tv_cclzrq, dataJson.optString("firstDriverLicenseDate")); //初次领证日期
                    iniTextView(R.id.tv_zjcx, dataJson.optString("zhunjiachexing")); //准驾车型
                    iniTextView(R.id.tv_yxqsrz, dataJson.optString("driverLicenseDate")); //有效起始日期
                    iniTextView(R.id.tv_yxqx, dataJson.optString("youxiaoqixian")); //有效期限
                    EditText etDabh = (EditText) getView(R.id.et_dabh);
                    if (etDabh != null) {
                        etDabh.setText(dataJson.optString("archivesNo"));
                    }
                    // Kept so that confirm and preview can fall back to the stored photos. A slot
                    // is shown as filled only when its URL is non-empty.
                    idCardPhotoP = dataJson.optString("driverLicensePhotoP"); //正面照片
                    idCardPhotoN = dataJson.optString("driverLicensePhotoN"); //反面照片
                    if (!TextUtils.isEmpty(idCardPhotoP)) {
                        ImageUrlUtils.setImageUrl(idCardPhotoP, (ImageView) getView(R.id.iv_renxiang));
                        getImageView(R.id.iv_del_pic_renxiang).setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(idCardPhotoN)) {
                        ImageUrlUtils.setImageUrl(idCardPhotoN, (ImageView) getView(R.id.iv_guohui));
                        getImageView(R.id.iv_del_pic_guohui).setVisibility(View.VISIBLE);
                    }
                    // Runs only when the fetch returned a "data" object. Without one, the need
                    // flags stay false and both areas stay invisible.
                    upContentView();
                } else {
                    ToastUtil.showToast("获取驾驶证信息异常");
                }
                break;
            case 4098: //提交驾驶证信息
                // The server's "message" is shown and the screen closes.
                AppUtils.showNewToast(dataBean.optString("message"));
                finish();
                break;
        }
    }


    /**
     * 更新页面内容
     */
    private void upContentView() {
        try {
            // The picture area is shown whenever an image_front entry exists. An images list with
            // only image_back leaves the area invisible from findViewById.
            JSONObject jsonObject = new JSONObject(mNeedMsgs);
            mInfoImages = JSON.parseArray(jsonObject.optString("images"), NeedMsgBean.class);
            mInfoBeans = JSON.parseArray(jsonObject.optString("infoList"), NeedMsgBean.class);
            // With no image entries, the picture area is removed from layout and both photo flags
            // keep their prior values.
            if (mInfoImages == null || mInfoImages.size() == 0) {
                getView(R.id.area_picture).setVisibility(View.GONE);
            } else {
                for (NeedMsgBean bean : mInfoImages) {
                    // The image_front entry shows the picture area, whether the front photo is
                    // required or not; image_back only sets need_pic_b.
                    if (TextUtils.equals(bean.getType(), "image_front")) {
                        if (bean.getIs_need() == 1) {
                            need_pic_f = true;
                            getView(R.id.area_picture).setVisibility(View.VISIBLE);

                        } else {
                            need_pic_f = false;
                            getView(R.id.area_picture).setVisibility(View.VISIBLE);
                        }
                    } else if (TextUtils.equals(bean.getType(), "image_back")) {
                        if (bean.getIs_need() == 1) {
                            need_pic_b = true;
                        } else {
                            need_pic_b = false;
                        }
                    }
                }
            }
            // References are taken before the container is emptied, so each row can be re-added in
            // infoList order. Each type should appear at most once, because addView throws for a
            // view that already has a parent.
            View areaXm = findViewById(R.id.area_xm); //姓名
            View areaJszh = findViewById(R.id.area_jszh); //驾驶证号
            View areaXb = findViewById(R.id.area_xb); //性别
            View areaCsri = findViewById(R.id.area_csri); //出生日期
            View areaCciz = findViewById(R.id.area_cclzrq); //初次领证
            View areaZjcx = findViewById(R.id.area_zjcx); //准驾车型
            View areaYxqsrz = findViewById(R.id.area_yxqsrz); //有效起始日
            View areaYxqx = findViewById(R.id.area_yxqx); //有效期限
            View areaDabh = findViewById(R.id.area_dabh); //档案编号
            // The container is rebuilt from scratch: a header label first, then one row per
            // recognised infoList entry.
            mContentView.removeAllViews();
            mContentView.addView(getTextView());
            if (mInfoBeans != null && mInfoBeans.size() > 0) {
                for (int i = 0; i < mInfoBeans.size(); i++) {
                    NeedMsgBean bean = mInfoBeans.get(i);
                    if (TextUtils.equals(bean.getType(), "userName")) { //姓名
                        LogAppUtil.Show("已添加");
                        mContentView.addView(areaXm);
                        // A row's "need" marker view is shown only when is_need is 1, matching the
                        // flag that confirm checks.
                        if (bean.getIs_need() == 1) {
                            areaXm.findViewById(R.id.area_xm_need).setVisibility(View.VISIBLE);
                        } else {
                            areaXm.findViewById(R.id.area_xm_need).setVisibility(View.GONE);
                        }
                    } else if (TextUtils.equals(bean.getType(), "driverLicenseNo")) { //驾驶证号
                        mContentView.addView(areaJszh);
                        if (bean.getIs_need() == 1) {
                            areaJszh.findViewById(R.id.area_jszh_need).setVisibility(View.VISIBLE);
                        } else {
                            areaJszh.findViewById(R.id.area_jszh_need).setVisibility(View.GONE);
                        }
                    } else if (TextUtils.equals(bean.getType(), "sex")) { //性别
                        mContentView.addView(areaXb);
                        if (bean.getIs_need() == 1) {
                            need_xb = true;
                            areaXb.findViewById(R.id.area_xb_need).setVisibility(View.VISIBLE);
                        } else {
                            need_xb = false;
                            areaXb.findViewById(R.id.area_xb_need).setVisibility(View.GONE);
                        }
                    } else if (TextUtils.equals(bean.getType(), "firstDriverLicenseDate")) { //初次领证
                        mContentView.addView(areaCciz);
                        if (bean.getIs_need() == 1) {
                            need_cclzrq = true;
                            areaCciz.findViewById(R.id.area_cclzrq_need).setVisibility(View.VISIBLE);
                        } else {
                            need_cclzrq = false;
                            areaCciz.findViewById(R.id.area_cclzrq_need).setVisibility(View.GONE);
                        }
                    } else if (TextUtils.equals(bean.getType(), "birthday")) { //出生日期
                        mContentView.addView(areaCsri);
                        if (bean.getIs_need() == 1) {
                            need_csrz = true;
                            areaCsri.findViewById(R.id.area_csri_need).setVisibility(View.VISIBLE);
                        } else {
                            need_csrz = false;
                            areaCsri.findViewById(R.id.area_csri_need).setVisibility(View.GONE);
                        }
                    } else if (TextUtils.equals(bean.getType(), "zhunjiachexing")) { //准驾车型
                        mContentView.addView(areaZjcx);
                        if (bean.getIs_need() == 1) {
                            need_zjcx = true;
                            areaZjcx.findViewById(R.id.area_zjcx_need).setVisibility(View.VISIBLE);
                        } else {
                            need_zjcx = false;
                            areaZjcx.findViewById(R.id.area_zjcx_need).setVisibility(View.GONE);
                        }
                    } else if (TextUtils.equals(bean.getType(), "driverLicenseDate")) { //有效起始日
                        mContentView.addView(areaYxqsrz);
                        if (bean.getIs_need() == 1) {
                            need_yxqsrq = true;
                            areaYxqsrz.findViewById(R.id.area_yxqsrz_need).setVisibility(View.VISIBLE);
                        } else {
                            need_yxqsrq = false;
                            areaYxqsrz.findViewById(R.id.area_yxqsrz_need).setVisibility(View.GONE);
                        }
                    } else if (TextUtils.equals(bean.getType(), "youxiaoqixian")) { //有效期限
                        mContentView.addView(areaYxqx);
                        if (bean.getIs_need() == 1) {
                            need_yxqx = true;
                            areaYxqx.findViewById(R.id.area_yxqx_need).setVisibility(View.VISIBLE);
                        } else {
                            need_yxqx = false;
                            areaYxqx.findViewById(R.id.area_yxqx_need).setVisibility(View.GONE);
                        }
                    } else if (TextUtils.equals(bean.getType(), "archivesNo")) { //档案编号
                        mContentView.addView(areaDabh);
                        if (bean.getIs_need() == 1) {
                            need_dabh = true;
                            areaDabh.findViewById(R.id.area_dabh_need).setVisibility(View.VISIBLE);
                        } else {
                            need_dabh = false;
                            areaDabh.findViewById(R.id.area_dabh_need).setVisibility(View.GONE);
                        }
                    }
                    // A divider goes between consecutive entries but not after the last. Example:
                    // three entries give two dividers. It is added whatever the entry's type, so
                    // an unrecognised type still contributes a divider.
                    if (i < mInfoBeans.size() - 1) {
                        mContentView.addView(getLine());
                    }
                }
                // The rows become visible only when infoList is non-empty. Otherwise the whole
                // content area is removed from layout.
                mContentView.setVisibility(View.VISIBLE);
            } else {
                mContentView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private View getLine() { //分割线
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dip2px(this, 1.0F));
        params.setMargins(0, mMarginLine, 0, mMarginLine);
        View view = new View(this);
        view.setLayoutParams(params);
        view.setBackgroundColor(getResources().getColor(R.color.bg_layout));
        return view;
    }

    /**
     * No-argument overload, distinct from the getTextView(int) lookup used elsewhere. It builds a
     * new bold 16sp "证件信息" header each time upContentView runs.
     */
    private TextView getTextView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView view = new TextView(this);
        view.setLayoutParams(params);
        view.setTextSize(16);
        view.setText("证件信息");
        view.getPaint().setFakeBoldText(true);
        view.setTextColor(getResources().getColor(R.color.color_333333));
        return view;
    }

}
