/*
 * Shows a form for completing the user's ID card details, shaped by a JSON spec passed in through
 * launch, and submits it together with optional front and back card photos. On start it fetches
 * the stored card data (request 4097), and onSuccess fills the fields and photos from it. Only
 * after that does upContentView parse the spec, rebuild the content area in spec order and set the
 * need_* flags. Taps on the photo tiles open a camera/album popup. The chosen side is remembered
 * in currentViewId so that onActivityResult and setPicture can route the returned image. The
 * submit button checks the required fields, then posts the text fields and any newly picked photos
 * as request 4098.
 */
package com.lanleza.cheguansuo.service;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.lanleza.cheguansuo.util.PopShowCamera;
import com.lanleza.cheguansuo.util.PopTimeSelectMarry;
import com.lanleza.cheguansuo.util.PopTimeYouDay;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.suishoupai.PhotoPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补充身份证信息
 */
public class AddServiceSFZActivity extends BaseActivity {
    /**
     * Server URLs of the back and portrait photos, filled from the 4097 response and cleared by
     * the delete buttons. A non-empty URL satisfies a photo requirement without a new upload.
     */
    private String idCardPhotoN;//证件照证反面
    private String idCardPhotoP;//人像面照片
    /**
     * View id of the photo tile whose popup was opened last. openCameraDiy and setPicture read it
     * to decide which side a returned image belongs to.
     */
    private int currentViewId;
    /**
     * Locally picked images for the back and front sides. When set, they take precedence over the
     * server URLs for both preview and upload.
     */
    private File fileBlack;
    private File fileFront;
    private PopShowCamera popShowCamera;
    private PopTimeSelectMarry popTimeSelectMarry;
    private PopTimeYouDay popTimeYouDay;
    private LinearLayout mContentView;
    /**
     * Spec entries parsed from need_msg: "infoList" drives which text areas appear and in what
     * order, and "images" drives the photo requirements.
     */
    List<NeedMsgBean> mInfoBeans;
    List<NeedMsgBean> mInfoImages;
    private String mNeedMsgs;
    private int mMarginLine;
    /**
     * Sex selection: -1 means none chosen, 0 comes from tv_nan and 1 from tv_nv. It is sent as
     * "sex" only when it is 0 or more.
     */
    private int mNan = -1;


    /**
     * need_msg is expected to be a JSON object with "images" and "infoList" arrays of NeedMsgBean
     * entries. upContentView parses it only after the card data has loaded.
     */
    public static void launch(String need_msg, Activity activity) {
        Intent intent = new Intent(activity, AddServiceSFZActivity.class);
        intent.putExtra("need_msg", need_msg);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_add_service_sfz);
        setBgWhite();
    }

    @Override
    public void findViewById() {
        settTitle("身份证");
        // Name and ID number come from stored config rather than the server response, and the same
        // values are posted back as "name" and "id_number".
        iniTextView(R.id.tv_name, ConfigManager.getString("CGS_USER_NAME"));
        iniTextView(R.id.tv_id, ConfigManager.getString("CGS_USER_ID"));
        popShowCamera = new PopShowCamera(this, this);
        // Clears the shared selection left by an earlier use of the list screen, so onResume does
        // not show a stale nation.
        MinZuListActivity.SELECT_VALUE = null;
        mContentView = (LinearLayout) getView(R.id.area_content);
        // Both areas start INVISIBLE and become visible only when upContentView runs after a
        // successful fetch. If the fetch or the spec parse fails, they stay hidden.
        mContentView.setVisibility(View.INVISIBLE);
        getView(R.id.area_picture).setVisibility(View.INVISIBLE);

        // The response comes back through onSuccess with request code 4097, which fills the form
        // and then builds the layout.
        postCGS(4097, "https://service.example/cgsfront/user/getUserIdCards");

        mNeedMsgs = getIntent().getStringExtra("need_msg");
        mMarginLine = AppUtils.dip2px(10);
    }

    /**
     * Required flags default to false and are set only by upContentView. Until the fetch succeeds,
     * submitting enforces no field.
     */
    private boolean need_csri;
    private boolean need_zjyxq;
    private boolean need_sfzdi;
    private boolean need_bjsjzdz;
    private boolean need_pic_b;
    private boolean need_pic_f;
    private boolean need_minzu;
    private boolean need_xb;


    @Override
    public void onClick(View v) {
        super.onClick(v);
        String beijingjujianAddresss = null;
        String diz = null;
        int id = v.getId();
        switch (id) {
            case R.id.iv_del_pic_renxiang:
                fileFront = null;
                idCardPhotoP = null;
                // Clearing both the file and the URL means neither source satisfies the photo
                // requirement. Hiding the delete button also turns the next tile tap into a picker
                // instead of a preview.
                ImageUrlUtils.setGildeImageUrl(null, (ImageView) getView(R.id.iv_renxiang), R.mipmap.cgs_camera_bg);
                v.setVisibility(View.GONE);
                break;
            case R.id.tv_nan:
                // updateSex also assigns mNan, so this assignment and the one inside updateSex
                // agree.
                mNan = 0;
                updateSex(0);
                break;
            case R.id.tv_nv:
                mNan = 1;
                updateSex(1);
                break;
            case R.id.iv_renxiang:
                //点击人像面
                if (getView(R.id.iv_del_pic_renxiang).getVisibility() == View.VISIBLE) {
                    //为了查看大图
                    String path;
                    // Prefers the freshly picked file over the stored URL, matching the order used
                    // on submit.
                    if (fileFront == null) {
                        path = idCardPhotoP;
                    } else {
                        path = fileFront.getAbsolutePath();
                    }
                    PhotoPreviewActivity.launch(this, 0, path, null);

                } else {
                    popShowCamera.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                    // Records the side before a choice is made in the popup, so the image returned
                    // from camera or album is assigned to this tile.
                    currentViewId = v.getId();
                }
                break;
            case R.id.iv_del_pic_guohui:
                fileBlack = null;
                idCardPhotoN = null;
                ImageUrlUtils.setGildeImageUrl(null, (ImageView) getView(R.id.iv_guohui), R.mipmap.cgs_camera_bg);
                v.setVisibility(View.GONE);
                break;
            case R.id.iv_guohui:
                //点击反面
                if (getView(R.id.iv_del_pic_guohui).getVisibility() == View.VISIBLE) {
                    //为了查看大图
                    String path;
                    if (fileBlack == null) {
                        path = idCardPhotoN;
                    } else {
                        path = fileBlack.getAbsolutePath();
                    }
                    PhotoPreviewActivity.launch(this, 0, path, null);

                } else {
                    popShowCamera.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                    currentViewId = v.getId();
                }
                break;
            case R.id.tv_camera_pop://拍照识别
                popShowCamera.dismiss();
                // Passes the side recorded in currentViewId to the capture screen, after the
                // permission request succeeds.
                openCameraDiy("身份证");
                break;
            case R.id.tv_album_pop://相册
                popShowCamera.dismiss();
                // The selection returns in onActivityResult under request code 10003, where only
                // the first image is used.
                PhotoPickerActivity.launch(this, 1, false, new ArrayList<>());
                break;
            case R.id.tv_have_date://证件有效期
                AppUtils.hideKeyboard(AddServiceSFZActivity.this);
                // A new popup is built on each tap and given the target TextView, so the chosen
                // date is written straight into tv_have_date, where submit reads it.
                popTimeYouDay = new PopTimeYouDay(this, getTextView(R.id.tv_have_date), "证件有效期");
                popTimeYouDay.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                popTimeYouDay.showLongTime();
                break;
            case R.id.tv_birthday://出生日期
                AppUtils.hideKeyboard(AddServiceSFZActivity.this);
                popTimeSelectMarry = new PopTimeSelectMarry(this, getTextView(R.id.tv_birthday), "请选择出生日期");
                popTimeSelectMarry.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_sure:
                //提交数据
                String csrq;
                // Each value is read null-safely, so a view that cannot be found yields a null
                // value instead of an exception. Null values are still passed as form parameters.
                if (getTextView(R.id.tv_birthday) == null) {
                    csrq = null;
                } else {
                    csrq = getTextView(R.id.tv_birthday).getText().toString().trim();
                }
                String zjyxq;
                if (getTextView(R.id.tv_have_date) == null) {
                    zjyxq = null;
                } else {
                    zjyxq = getTextView(R.id.tv_have_date).getText().toString().trim();
                }
                String minzu;
                if (getTextView(R.id.tv_minzu) == null) {
                    minzu = null;
                } else {
                    minzu = getTextView(R.id.tv_minzu).getText().toString().trim();
                }
                if (getView(R.id.et_sfz_dizhi) == null) {
                    diz = null;
                } else {
                    diz = getEditView(R.id.et_sfz_dizhi).getText().toString().trim();
                }
                if (getView(R.id.et_bjsjzdz_dizhi) == null) {
                    beijingjujianAddresss = null;
                } else {
                    beijingjujianAddresss = getEditView(R.id.et_bjsjzdz_dizhi).getText().toString().trim();
                }

                // Checks run in a fixed order and stop at the first failure with a single toast.
                // For example, if sex and birthday are both required and missing, only the sex
                // message appears.
                if (need_xb && mNan == -1) {
                    AppUtils.showNewToast("请补充性别信息");
                    return;
                }
                if (need_minzu && TextUtils.isEmpty(minzu)) {
                    AppUtils.showNewToast("请补充民族信息");
                    return;
                }
                if (need_csri && TextUtils.isEmpty(csrq)) {
                    AppUtils.showNewToast("请补充出生日期信息");
                    return;
                }
                if (need_zjyxq && TextUtils.isEmpty(zjyxq)) {
                    AppUtils.showNewToast("请补充证件有效期信息");
                    return;
                }
                if (need_sfzdi && TextUtils.isEmpty(diz)) {
                    AppUtils.showNewToast("请补充有效的身份证地址");
                    return;
                }
                if (need_bjsjzdz && TextUtils.isEmpty(beijingjujianAddresss)) {
                    AppUtils.showNewToast("请补充北京市居住地址");
                    return;
                }
                List<MediaParams> mediaParams = new ArrayList<>();
                // A photo side passes when a new file exists (uploaded as a part) or a stored URL
                // exists (no part sent). For example, a server-provided front URL with no new pick
                // sends no image_front part and still passes need_pic_f.
                if (fileFront != null) {
                    mediaParams.add(new MediaParams("image_front", fileFront));
                } else {
                    if (TextUtils.isEmpty(idCardPhotoP) && need_pic_f) {
                        AppUtils.showNewToast("请补充人像面信息");
                        return;
                    }
                }

                if (fileBlack != null) {
                    mediaParams.add(new MediaParams("image_back", fileBlack));
                } else {
                    if (TextUtils.isEmpty(idCardPhotoN) && need_pic_b) {
                        AppUtils.showNewToast("请补充国徽面信息");
                        return;
                    }
                }
                // The dialog is shown before posting. On success, onSuccess with 4098 shows the
                // server message and closes the screen.
                showLoadingDialog();
                // The two branches differ only in "sex": with mNan at -1 the key is left out of
                // the request entirely, rather than sent as -1.
                if (mNan > -1) {
                    SendUtil.postFileCGS(4098, "https://service.example/cgsfront/user/updateMineIdCards", this,
                            mediaParams, "id_number", ConfigManager.getString("CGS_USER_ID"),
                            "name", ConfigManager.getString("CGS_USER_NAME"),
                            "sex", mNan + "", "birthday", csrq,
                            "certificate_validity", zjyxq, "id_card_address", diz,
                            "live_address", beijingjujianAddresss, "nation", minzu);
                } else {
                    SendUtil.postFileCGS(4098, "https://service.example/cgsfront/user/updateMineIdCards", this,
                            mediaParams, "id_number", ConfigManager.getString("CGS_USER_ID"),
                            "name", ConfigManager.getString("CGS_USER_NAME"),
                            "birthday", csrq,
                            "certificate_validity", zjyxq, "id_card_address", diz,
                            "live_address", beijingjujianAddresss, "nation", minzu);
                }
                break;
            case R.id.tv_minzu:
                //点击民族下拉列表
                Intent intent = new Intent(this, MinZuListActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        //从下拉列表中获取选中的民族
        if (MinZuListActivity.SELECT_VALUE != null) {
            iniTextView(R.id.tv_minzu, MinZuListActivity.SELECT_VALUE);
        }
    }

    /**
     * The type passed to the capture screen depends on the side, and is 0 when no side was
     * chosen.
     */
    private void openCameraDiy(String title) {
        // Maps the remembered tile to the capture screen's side constant. Any other id yields 0.
        int finalType;
        switch (currentViewId) {
            case R.id.iv_guohui:
                finalType = TakePictureZJActivity.TYPE_ID_BLACK;
                break;
            case R.id.iv_renxiang:
                finalType = TakePictureZJActivity.TYPE_ID_FRONT;
                break;
            default:
                finalType = 0;
                break;
        }
        // Camera and storage are requested together under code 3, and the capture screen opens
        // only when the grant arrives with that code. Denial shows a toast and leaves the form
        // unchanged.
        AppPermissionUtil.requestPermission(this, new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int requestCode, List<String> normalGrantedPermission) {
                if (requestCode == 3) {
                    // The capture screen returns the file path in the "picture" extra, under
                    // request code TakePictureZJActivity.TAKE_PICTURE.
                    TakePictureZJActivity.launch(finalType, title, AddServiceSFZActivity.this);
                }
            }

            @Override
            public void onDenied(int requestCode, List<String> grantedPermission) {
                ToastUtil.showToast(AddServiceSFZActivity.this, "请您授权应用权限");
            }

            @Override
            public void onAlwaysDenied(int requestCode, List<String> alwaysDeniedPermission) {
                if (requestCode == 3) {
                    ToastUtil.showToast(AddServiceSFZActivity.this, "请您授权应用权限");
                }
            }
        }, 3, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored. Past this point, data is read without a null check on the
        // assumption that an OK result carries extras.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == 10003) {
            // Only the first selected image is used, and an empty list leaves the form unchanged.
            ArrayList<ImageInfo> imageInfos = (ArrayList<ImageInfo>) data.getSerializableExtra("photoPickSelectedList");
            if (imageInfos != null && imageInfos.size() > 0) {
                path = imageInfos.get(0).getPath();
                setPicture(path);
            }
        } else if (requestCode == TakePictureZJActivity.TAKE_PICTURE) {
            path = data.getStringExtra("picture");
            setPicture(path);
        }

    }


    /**
     * Routes the path by currentViewId. An id other than the two tiles changes nothing. The stored
     * server URL stays set, but the new file takes precedence everywhere.
     */
    private void setPicture(String path) {
        switch (currentViewId) {
            case R.id.iv_renxiang:
                fileFront = new File(path);
                ImageUrlUtils.setImageUrl(path, (ImageView) getView(R.id.iv_renxiang));
                getImageView(R.id.iv_del_pic_renxiang).setVisibility(View.VISIBLE);
                break;
            case R.id.iv_guohui:
                fileBlack = new File(path);
                ImageUrlUtils.setImageUrl(path, (ImageView) getView(R.id.iv_guohui));
                getImageView(R.id.iv_del_pic_guohui).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Repeats submit's checks for sex, nation, birthday, validity and both photos, but not the two
     * addresses, and only recolours the submit button; clickability is unchanged.
     */
    private void updateButtion() {
        String csrq;
        if (getTextView(R.id.tv_birthday) == null) {
            csrq = null;
        } else {
            csrq = getTextView(R.id.tv_birthday).getText().toString().trim();
        }
        String zjyxq;
        if (getTextView(R.id.tv_have_date) == null) {
            zjyxq = null;
        } else {
            zjyxq = getTextView(R.id.tv_have_date).getText().toString().trim();
        }
        String minzu;
        if (getTextView(R.id.tv_minzu) == null) {
            minzu = null;
        } else {
            minzu = getTextView(R.id.tv_minzu).getText().toString().trim();
        }

        boolean can = true;
        if (need_xb && mNan == -1) {
            can = false;
        }
        if (need_minzu && TextUtils.isEmpty(minzu)) {
            can = false;
        }
        if (need_csri && TextUtils.isEmpty(csrq)) {
            can = false;
        }
        if (need_zjyxq && TextUtils.isEmpty(zjyxq)) {
            can = false;
        }
        List<MediaParams> mediaParams = new ArrayList<>();
        if (fileFront != null) {
            mediaParams.add(new MediaParams("image_front", fileFront));
        } else {
            if (TextUtils.isEmpty(idCardPhotoP) && need_pic_f) {
                can = false;
            }
        }

        if (fileBlack != null) {
            mediaParams.add(new MediaParams("image_back", fileBlack));
        } else {
            if (TextUtils.isEmpty(idCardPhotoN) && need_pic_b) {
                can = false;
            }
        }
        TextView tvSure = (TextView) getView(R.id.tv_sure);
        if (can) {
            tvSure.setBackgroundResource(R.drawable.common_appcorlor_cgs);
        } else {
            tvSure.setBackgroundResource(R.drawable.common_greay_dark_round);
        }
    }


    /**
     * Only 0 and 1 change anything. For example, a server sex of -1 (the optInt default when the
     * key is absent) leaves the icons and mNan as they were.
     */
    private void updateSex(int xb) {
        TextView tvNan = getTextView(R.id.tv_nan);
        TextView tvNv = getTextView(R.id.tv_nv);
        if (xb == 0) {
            mNan = 0;
            AppUtils.updateLeftView(tvNan, R.drawable.jjz_select_pre);
            AppUtils.updateLeftView(tvNv, R.drawable.jjz_select_normal);
        } else if (xb == 1) {
            AppUtils.updateLeftView(tvNan, R.drawable.jjz_select_normal);
            AppUtils.updateLeftView(tvNv, R.drawable.jjz_select_pre);
            mNan = 1;
        }
    }


    @Override
    public void onSuccess(int requestCode, JSONObject object) {
        super.onSuccess(requestCode, object);
        switch (requestCode) {
            case 4097://获取个人身份证信息
                // Keys here ("minzu", "certificateDate", "idCardPhotoP", …) differ from the
                // parameter names used on submit ("nation", "certificate_validity", "image_front",
                // …).
                JSONObject jsonObject = object.optJSONObject("data");
                if (jsonObject != null) {
                    int sex = jsonObject.optInt("sex", -1);
                    updateSex(sex);
                    iniTextView(R.id.tv_minzu, jsonObject.optString("minzu"));
                    iniTextView(R.id.tv_birthday, jsonObject.optString("birthday"));
                    iniTextView(R.id.tv_have_date, jsonObject.optString("certificateDate"));
                    getEditView(R.id.et_sfz_dizhi).setText(jsonObject.optString("id_card_address"));
                    getEditView(R.id.et_bjsjzdz_dizhi).setText(jsonObject.optString("live_address"));
                    // optString yields an empty string for a missing key, and TextUtils.isEmpty
                    // treats that the same as no stored photo.
                    idCardPhotoP = jsonObject.optString("idCardPhotoP");
                    idCardPhotoN = jsonObject.optString("idCardPhotoN");
                    if (!TextUtils.isEmpty(idCardPhotoP)) {
                        ImageUrlUtils.setImageUrl(idCardPhotoP, (ImageView) getView(R.id.iv_renxiang));
                        getImageView(R.id.iv_del_pic_renxiang).setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(idCardPhotoN)) {
                        ImageUrlUtils.setImageUrl(idCardPhotoN, (ImageView) getView(R.id.iv_guohui));
                        getImageView(R.id.iv_del_pic_guohui).setVisibility(View.VISIBLE);
                    }
                    // The layout is built only after the stored values have been written into the
                    // area views, so those values travel with the views when they are re-added.
                    upContentView();
                } else {
                    // On this path upContentView is not called, so both areas stay INVISIBLE and
                    // every need_* flag stays false.
                    ToastUtil.showToast("获取身份证信息异常");
                }
                break;
            case 4098:
                // A successful save always closes the screen after showing the server's message.
                String message = object.optString("message");
                AppUtils.showNewToast(message);
                finish();
                break;
        }
    }

    private void upContentView() {
        try {
            // A malformed spec lands in the JSONException catch, leaving both areas in their
            // earlier INVISIBLE state.
            JSONObject objN = new JSONObject(mNeedMsgs);
            mInfoImages = JSON.parseArray(objN.optString("images"), NeedMsgBean.class);
            mInfoBeans = JSON.parseArray(objN.optString("infoList"), NeedMsgBean.class);
            // A non-empty images list without an image_front entry leaves the photo area INVISIBLE
            // rather than GONE, while image_back can still set its requirement.
            if (mInfoImages != null && mInfoImages.size() != 0) {
                for (NeedMsgBean bean : mInfoImages) {
                    // The image_front entry shows the photo area, whether the front photo is
                    // required or not; image_back only sets its own required flag.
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

            } else {
                // Without image entries, the photo area is removed from the layout and both photo
                // flags stay false.
                getView(R.id.area_picture).setVisibility(View.GONE);
            }
            // All area views are looked up before removeAllViews, because areas that are not
            // re-added are no longer reachable once detached.
            View area_xm = mContentView.findViewById(R.id.area_xm);

            View area_sfzh = findViewById(R.id.area_sfzh);
            View area_xb = findViewById(R.id.area_xb);
            View area_minzu = findViewById(R.id.area_minzu);
            View area_csri = findViewById(R.id.area_csri);
            View area_zjyxq = findViewById(R.id.area_zjyxq);
            View area_sfzdz = findViewById(R.id.area_sfzdz);
            View area_bjsjzdz = findViewById(R.id.area_bjsjzdz);


            // Rebuilds the area as a header, then the listed areas in infoList order, with
            // separators between them. For example, [sex, birthday, liveAddress] gives header,
            // sex, line, birthday, line, address. Unlisted areas stay detached.
            mContentView.removeAllViews();
            mContentView.addView(getTextView());
            if (mInfoBeans != null && mInfoBeans.size() > 0) {
                for (int i = 0; i < mInfoBeans.size(); i++) {
                    NeedMsgBean bean = mInfoBeans.get(i);
                    if (TextUtils.equals(bean.getType(), "userName")) {
                        LogAppUtil.Show("已添加");
                        mContentView.addView(area_xm);
                        if (bean.getIs_need() == 1) {
                            View viewById = area_xm.findViewById(R.id.area_xm_need);
                            viewById.setVisibility(View.VISIBLE);
                        } else {
                            View viewById = area_xm.findViewById(R.id.area_xm_need);
                            viewById.setVisibility(View.GONE);

                        }
                    } else if (TextUtils.equals(bean.getType(), "idCardNo")) {
                        mContentView.addView(area_sfzh);
                        if (bean.getIs_need() == 1) {
                            View viewById = area_sfzh.findViewById(R.id.area_sfzh_need);
                            viewById.setVisibility(View.VISIBLE);
                        } else {
                            View viewById = area_sfzh.findViewById(R.id.area_sfzh_need);
                            viewById.setVisibility(View.GONE);

                        }
                    } else if (TextUtils.equals(bean.getType(), "sex")) {
                        // Each known type re-attaches its area and sets the matching required flag
                        // and marker. A type that appears twice would add a view that already has
                        // a parent, which Android rejects with an IllegalStateException.
                        mContentView.addView(area_xb);
                        if (bean.getIs_need() == 1) {
                            need_xb = true;
                            View viewById = area_xb.findViewById(R.id.area_xb_need);
                            viewById.setVisibility(View.VISIBLE);
                        } else {
                            need_xb = false;
                            View viewById = area_xb.findViewById(R.id.area_xb_need);
                            viewById.setVisibility(View.GONE);

                        }
                    } else if (TextUtils.equals(bean.getType(), "minzu")) {
                        mContentView.addView(area_minzu);
                        if (bean.getIs_need() == 1) {
                            need_minzu = true;
                            View viewById = area_minzu.findViewById(R.id.area_minzu_need);
                            viewById.setVisibility(View.VISIBLE);
                        } else {
                            need_minzu = false;
                            View viewById = area_minzu.findViewById(R.id.area_minzu_need);
                            viewById.setVisibility(View.GONE);

                        }
                    } else if (TextUtils.equals(bean.getType(), "birthday")) {
                        mContentView.addView(area_csri);
                        if (bean.getIs_need() == 1) {
                            need_csri = true;
                            View viewById = area_csri.findViewById(R.id.area_csri_need);
                            viewById.setVisibility(View.VISIBLE);
                        } else {
                            need_csri = false;
                            View viewById = area_csri.findViewById(R.id.area_csri_need);
                            viewById.setVisibility(View.GONE);

                        }
                    } else if (TextUtils.equals(bean.getType(), "certificateDate")) {
                        mContentView.addView(area_zjyxq);
                        if (bean.getIs_need() == 1) {
                            need_zjyxq = true;
                            View viewById = area_zjyxq.findViewById(R.id.area_zjyxq_need);
                            viewById.setVisibility(View.VISIBLE);
                        } else {
                            need_zjyxq = false;
                            View viewById = area_zjyxq.findViewById(R.id.area_zjyxq_need);
                            viewById.setVisibility(View.GONE);

                        }
                    } else if (TextUtils.equals(bean.getType(), "idCardAddress")) {
                        mContentView.addView(area_sfzdz);
                        if (bean.getIs_need() == 1) {
                            need_sfzdi = true;
                            View viewById = area_sfzdz.findViewById(R.id.area_sfzdz_need);
                            viewById.setVisibility(View.VISIBLE);
                        } else {
                            need_sfzdi = false;
                            View viewById = area_sfzdz.findViewById(R.id.area_sfzdz_need);
                            viewById.setVisibility(View.GONE);
                        }
                    } else if (TextUtils.equals(bean.getType(), "liveAddress")) {
                        mContentView.addView(area_bjsjzdz);
                        if (bean.getIs_need() == 1) {
                            need_bjsjzdz = true;
                            View viewById = area_bjsjzdz.findViewById(R.id.area_bjsjzdz_need);
                            viewById.setVisibility(View.VISIBLE);
                        } else {
                            need_bjsjzdz = false;
                            View viewById = area_bjsjzdz.findViewById(R.id.area_bjsjzdz_need);
                            viewById.setVisibility(View.GONE);
                        }
                    }
                    // The separator depends only on the index, not on whether the type matched. An
                    // unrecognised type still adds a line, so two lines can end up next to each
                    // other.
                    if (i < mInfoBeans.size() - 1) {
                        mContentView.addView(getLine());
                    }
                }
                mContentView.setVisibility(View.VISIBLE);
            } else {
                // An empty or missing infoList hides the whole content area, so only the photo
                // requirements can apply on submit.
                mContentView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a full-width separator one dip tall, with mMarginLine (10 dip, converted in
     * findViewById) above and below.
     */
    private View getLine() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(this, 1.0F));
        layoutParams.setMargins(0, mMarginLine, 0, mMarginLine);
        View view = new View(this);
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(getResources().getColor(R.color.bg_layout));
        return view;
    }

    /**
     * Builds the bold "证件信息" header that upContentView always places first in the rebuilt content
     * area.
     */
    private TextView getTextView() {
        LinearLayout.LayoutParams textViewTitleLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(this);
        textView.setLayoutParams(textViewTitleLayout);
        textView.setTextSize(16);
        textView.setText("证件信息");
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(getResources().getColor(R.color.color_333333));
        return textView;
    }
}
