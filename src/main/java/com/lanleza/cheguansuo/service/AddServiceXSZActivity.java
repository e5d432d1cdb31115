/*
 * Provides a form screen for adding or editing one vehicle licence record, with two photos and a
 * set of text and choice fields. launch() opens it with or without a ZhengJianBean: with one,
 * findViewById fills every field from the bean and submit sends an update, and without one, submit
 * sends an add. findViewById then asks the server for the form layout (request 4097), and
 * upContentView uses the reply to decide which rows appear, in what order, and which need_* flags
 * are set. Photo tiles record their id in currentViewId before opening the camera or album popup,
 * so onActivityResult can route the returned path through setPicture to the right tile. The
 * tv_sure click checks fields against the need_* flags and posts a multipart request (4098 add,
 * 4099 update), and onSuccess closes the screen on either.
 */
package com.lanleza.cheguansuo.service;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.util.AppPermissionUtil;
import com.common.util.AppUtils;
import com.common.util.FileCacheUtil;
import com.common.util.ImageUrlUtils;
import com.common.util.LogAppUtil;
import com.common.util.MediaParams;
import com.common.util.SendUtil;
import com.common.util.ToastUtil;
import com.common.widget.CarnoInputView;
import com.params.CheguansuoUrl;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.PhotoPickerActivity;
import com.lanleza.cheguansuo.bean.ImageInfo;
import com.lanleza.cheguansuo.bean.NeedMsgBean;
import com.lanleza.cheguansuo.bean.ZhengJianBean;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.cheguansuo.util.PopCarType;
import com.lanleza.cheguansuo.util.PopCarUseType;
import com.lanleza.cheguansuo.util.PopShowCamera;
import com.lanleza.cheguansuo.util.PopTimeSelectMarry;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.jinjingzheng.utils.UpperCaseTransformation;
import com.lanleza.suishoupai.PhotoPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddServiceXSZActivity extends BaseActivity {
    /**
     * Pixel value converted once in findViewById and reused by getLine as each divider's top and
     * bottom margin.
     */
    private int mMarginLine;
    /**
     * Container for the field rows; findViewById hides it, and it stays INVISIBLE until
     * upContentView either shows it or sets it GONE.
     */
    private LinearLayout mContentView;

    /**
     * The extra key is the simple class name, the same key findViewById reads back; a null bean
     * adds no extra, so the screen opens in add mode with mBean left null.
     */
    public static void launch(ZhengJianBean bean, Activity activity) {
        Intent intent = new Intent(activity, AddServiceXSZActivity.class);
        if (bean != null)
            intent.putExtra(AddServiceXSZActivity.class.getSimpleName(), bean);
        activity.startActivity(intent);
    }

    private CarnoInputView carnoInputView;
    private PopCarUseType popCarUseType;
    private PopTimeSelectMarry popTimeSelectMarry;
    private PopShowCamera popShowCamera;
    /**
     * Locally picked front photo; when non-null, submit uploads it as image_front and preview
     * shows it in place of idCardPhotoP.
     */
    private File fileFront;
    /**
     * Locally picked back photo, uploaded as image_back on submit; null means no new back photo
     * was chosen.
     */
    private File fileBlack;
    private PopCarType popCarType;
    private EditText etFDJ, etSBM, et_ppxh;
    /**
     * Null in add mode; when set, it selects the update request on submit and supplies the id sent
     * with it.
     */
    private ZhengJianBean mBean;
    /**
     * Photo URLs already stored for the record being edited; a non-empty value satisfies the
     * required-photo check on submit without sending a file.
     */
    private String idCardPhotoP, idCardPhotoN;

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_add_service_xsz);
        setBgWhite();
    }

    @Override
    public void findViewById() {
        settTitle("行驶证");
        // The same CGS_USER_NAME value is sent as owner_name on submit, so the name row is display
        // only.
        iniTextView(R.id.tv_name, ConfigManager.getString("CGS_USER_NAME"));
        popShowCamera = new PopShowCamera(this, this);
        // Both popups receive the TextView they write into; submit reads the chosen key from that
        // view's tag, not from its text.
        popCarUseType = new PopCarUseType(this, getTextView(R.id.tv_syxz));
        popCarType = new PopCarType(this, getTextView(R.id.tv_clll));
        mMarginLine = AppUtils.dip2px(10);
        mContentView = getView(R.id.area_content);
        mContentView.setVisibility(View.INVISIBLE);
        // Binds the plate keyboard in area_carNO to tv_hphm; initCarNO below loads its key data
        // from an asset.
        carnoInputView = new CarnoInputView(this, R.id.area_carNO, getTextView(R.id.tv_hphm));
        initCarNO();
        etFDJ = getView(R.id.et_fadongji);
        // The transformation only changes how the text is shown; submit calls toUpperCase itself,
        // so the stored text may still be lower case.
        etFDJ.setTransformationMethod(new UpperCaseTransformation());
        etFDJ.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etSBM = getView(R.id.et_clsbdm);
        et_ppxh = getView(R.id.et_ppxh);
        // Edit mode: every field is filled from the bean, with vehicle type and use type stored as
        // codes that are turned into string keys and matched against the popups' lists.
        if (getIntent().getSerializableExtra(getClass().getSimpleName()) != null) {
            mBean = (ZhengJianBean) getIntent().getSerializableExtra(getClass().getSimpleName());
            etSBM.setText(mBean.getCarIdNo());
            idCardPhotoP = mBean.getCarLicensePhotoP();
            idCardPhotoN = mBean.getCarLicensePhotoN();
            iniTextView(R.id.tv_hphm, mBean.getLicenseNo());
            // The code is made into a string by appending an empty string; if no popup entry
            // matches, the row stays empty and untagged.
            NeedMsgBean clllBean = popCarType.getCarTypeBeanType(mBean.getVehicleType() + "");
            if (clllBean != null) {
                // The tag holds the matched bean so submit can send its key rather than the text
                // shown to the user.
                iniTextView(R.id.tv_clll, clllBean.getValue()).setTag(clllBean);
            }
            etFDJ.setText(mBean.getEngineNo());
            NeedMsgBean syxzBean = popCarUseType.getCarTypeBeanType(mBean.getUseType() + "");
            if (syxzBean != null) {
                iniTextView(R.id.tv_syxz, syxzBean.getValue()).setTag(syxzBean);
            }
            et_ppxh.setText(mBean.getCarModel());
            iniTextView(R.id.tv_zcri, mBean.getRegistDatetime());
            iniTextView(R.id.tv_fzrq, mBean.getCarLicenseDateime());
            // Showing the delete icon marks the tile as filled; onClick checks that visibility to
            // choose between preview and picking a new photo.
            if (!TextUtils.isEmpty(idCardPhotoP)) {
                ImageUrlUtils.setImageUrl(idCardPhotoP, (ImageView) getView(R.id.iv_renxiang));
                getImageView(R.id.iv_del_pic_renxiang).setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(idCardPhotoN)) {
                ImageUrlUtils.setImageUrl(idCardPhotoN, (ImageView) getView(R.id.iv_guohui));
                getImageView(R.id.iv_del_pic_guohui).setVisibility(View.VISIBLE);
            }
        }
        // Requests the form configuration, which onSuccess passes to upContentView; certificate_id
        // is null in add mode. CGSLogicUtils.BUSINESS_BEAN must already be set, or this line
        // throws.
        postCGS(4097, "https://api.example/cgsfront/business/getCarLicenseForm", "business_id", CGSLogicUtils.BUSINESS_BEAN.getBusinessId(), "certificate_id", mBean == null ? null : "" + mBean.getId());
    }

    /**
     * Id of the photo tile that last opened the pick popup; it is set only when that tile is
     * empty, and openCameraDiy and setPicture read it. It starts at 0, which neither tile matches.
     */
    private int currentViewId;

    private void initCarNO() {
        // 在标题栏视图 post 中加载车牌键盘数据
        getView(R.id.title).post(new Runnable() {
            @Override
            public void run() {
                String str = FileCacheUtil.getAssetValue(AddServiceXSZActivity.this, "carNo.json");
                try {
                    JSONObject object = new JSONObject(str);
                    object = object.optJSONObject("data");
                    if (object != null) {
                        JSONArray keyboard = object.optJSONArray("Keyboard");
                        JSONArray licenseAbnormal = object.optJSONArray("licenseAbnormal");
                        carnoInputView.setData(keyboard, licenseAbnormal);
                        carnoInputView.setBottomText(4);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        File file;
        String userTypeID = null;
        switch (v.getId()) {
            // Clearing both the local file and the stored URL makes the back photo count as
            // missing on submit; hiding the icon puts the tile back into pick mode.
            case R.id.iv_del_pic_guohui:
                fileBlack = null;
                idCardPhotoN = null;
                ImageUrlUtils.setGildeImageUrl(null, getView(R.id.iv_guohui), R.mipmap.cgs_camera_bg);
                v.setVisibility(View.GONE);
                break;
            case R.id.iv_del_pic_renxiang:
                fileFront = null;
                idCardPhotoP = null;
                ImageUrlUtils.setGildeImageUrl(null, getView(R.id.iv_renxiang), R.mipmap.cgs_camera_bg);
                v.setVisibility(View.GONE);
                break;
            // The camera option depends on currentViewId having been set by the tile tap that
            // opened this popup.
            case R.id.tv_camera_pop:
                popShowCamera.dismiss();
                openCameraDiy("行驶证");
                break;
            case R.id.tv_album_pop:
                popShowCamera.dismiss();
                PhotoPickerActivity.launch(this, 1, false, new ArrayList());
                break;
            // Submit reads each field, guarding against an absent view, and then checks the fields
            // in a fixed order, stopping with a toast at the first empty one whose need_* flag is
            // set. The flags are all false until the 4097 reply is handled, so a submit before
            // that point skips every check.
            case R.id.tv_sure:
                String str_hphm = getTextView(R.id.tv_hphm) == null ? null : getTextView(R.id.tv_hphm).getText().toString().trim();
                String str_clll = getTextView(R.id.tv_clll) == null ? null : getTextView(R.id.tv_clll).getText().toString().trim();
                // Only the engine number is upper-cased before sending; typing "ab12" sends
                // "AB12".
                String str_fdjh = getView(R.id.et_fadongji) == null ? null : ((EditText) getView(R.id.et_fadongji)).getText().toString().trim().toUpperCase();
                String str_syxz = getTextView(R.id.tv_syxz) == null ? null : getTextView(R.id.tv_syxz).getText().toString();
                String str_ppxh = getView(R.id.et_ppxh) == null ? null : ((EditText) getView(R.id.et_ppxh)).getText().toString().trim();
                String str_clssbdm = getView(R.id.et_clsbdm) == null ? null : ((EditText) getView(R.id.et_clsbdm)).getText().toString().trim();
                String str_zcrq = getTextView(R.id.tv_zcri) == null ? null : getTextView(R.id.tv_zcri).getText().toString();
                String str_fzrq = getTextView(R.id.tv_fzrq) == null ? null : getTextView(R.id.tv_fzrq).getText().toString();
                if (TextUtils.isEmpty(str_hphm) && need_hphm) {
                    ToastUtil.showToast("请补充号牌号码信息");
                    return;
                }
                if (TextUtils.isEmpty(str_clll) && need_clll) {
                    ToastUtil.showToast("请补充车辆类型信息");
                    return;
                }
                // car_type is the tag's key; if nothing was picked and the prefill found no match,
                // the tag is null and car_type is sent as null.
                NeedMsgBean clllBean = (NeedMsgBean) getTextView(R.id.tv_clll).getTag();
                String carTypeId = null;
                if (clllBean != null) {
                    carTypeId = clllBean.getKey();
                }
                if (TextUtils.isEmpty(str_fdjh) && need_fdjh) {
                    ToastUtil.showToast("请补充发动机号信息");
                    return;
                }
                if (TextUtils.isEmpty(str_syxz) && need_syxz) {
                    ToastUtil.showToast("请补充使用性质信息");
                    return;
                }
                if (TextUtils.isEmpty(str_ppxh) && need_ppxh) {
                    ToastUtil.showToast("请补充品牌型号信息");
                    return;
                }
                // use_property is sent as this tag's key in the same way; it stays null when the
                // row has no tag.
                NeedMsgBean syxzBean = (NeedMsgBean) getTextView(R.id.tv_syxz).getTag();
                if (syxzBean != null) {
                    userTypeID = syxzBean.getKey();
                }
                if (TextUtils.isEmpty(str_clssbdm) && need_clsbdm) {
                    ToastUtil.showToast("请补充车辆识别代码信息");
                    return;
                }
                if (TextUtils.isEmpty(str_zcrq) && need_zcrq) {
                    ToastUtil.showToast("请补充注册日期信息");
                    return;
                }
                if (TextUtils.isEmpty(str_fzrq) && need_fzrq) {
                    ToastUtil.showToast("请补充发证日期信息");
                    return;
                }
                // For each side, a newly picked file is uploaded; otherwise an existing stored URL
                // meets the requirement and no part is sent for that side, and with neither the
                // check fails only if that photo is required.
                List<MediaParams> params = new ArrayList<>();
                if (fileFront != null) {
                    params.add(new MediaParams("image_front", fileFront));
                } else {
                    if (TextUtils.isEmpty(idCardPhotoP) && need_pic_f) {
                        AppUtils.showNewToast("请补充正页信息");
                        return;
                    }
                }
                if (fileBlack != null) {
                    params.add(new MediaParams("image_back", fileBlack));
                } else {
                    if (TextUtils.isEmpty(idCardPhotoN) && need_pic_b) {
                        AppUtils.showNewToast("请补充副页信息");
                        return;
                    }
                }
                // The dialog is shown just before the request goes out, after every check has
                // passed, so a failed check never shows it.
                showLoadingDialog();
                // The add and update calls send the same fields; update also sends the record id,
                // and its request code 4099 is handled in onSuccess just like 4098.
                if (mBean == null)
                    SendUtil.postFileCGS(4098, CheguansuoUrl.ADD_XSZ, this, params, "car_number", str_hphm, "owner_name", ConfigManager.getString("CGS_USER_NAME"), "car_type", carTypeId, "engine_number", str_fdjh, "car_model", str_ppxh, "registration_date", str_zcrq, "first_receive_certificate_date", str_fzrq, "archives_no", str_clssbdm, "use_property", userTypeID);
                else
                    SendUtil.postFileCGS(4099, CheguansuoUrl.UPDATE_XSZ, this, params, "car_number", str_hphm, "owner_name", ConfigManager.getString("CGS_USER_NAME"), "car_type", carTypeId, "engine_number", str_fdjh, "registration_date", str_zcrq, "car_model", str_ppxh, "first_receive_certificate_date", str_fzrq, "archives_no", str_clssbdm, "use_property", userTypeID, "id", mBean.getId() + "");
                break;
            case R.id.tv_hphm:
                carnoInputView.setContentView(0);
                break;
            case R.id.tv_clll:
                AppUtils.hideKeyboard(AddServiceXSZActivity.this);
                popCarType.showAsDropDown(getView(R.id.title));
                break;
            case R.id.tv_syxz:
                AppUtils.hideKeyboard(AddServiceXSZActivity.this);
                popCarUseType.showAsDropDown(getView(R.id.title));
                break;
            case R.id.tv_zcri:
                AppUtils.hideKeyboard(AddServiceXSZActivity.this);
                // A new date popup is built on each tap, bound to the date view it fills, and it
                // replaces the one held in the field.
                popTimeSelectMarry = new PopTimeSelectMarry(this, getTextView(R.id.tv_zcri), "选择注册日期");
                popTimeSelectMarry.showAsDropDown(getView(R.id.title));
                break;
            case R.id.tv_fzrq:
                AppUtils.hideKeyboard(AddServiceXSZActivity.this);
                popTimeSelectMarry = new PopTimeSelectMarry(this, getTextView(R.id.tv_fzrq), "选择发证日期");
                popTimeSelectMarry.showAsDropDown(getView(R.id.title));
                break;
            // A visible delete icon means a photo is present: preview uses the local file path if
            // one was picked, otherwise the stored URL. An empty tile opens the pick popup and
            // records itself as the target.
            case R.id.iv_guohui:
                if (getView(R.id.iv_del_pic_guohui).getVisibility() == View.VISIBLE) {
                    file = fileBlack != null ? fileBlack : null;
                    PhotoPreviewActivity.launch(AddServiceXSZActivity.this, 0, file == null ? idCardPhotoN : file.getAbsolutePath(), null);
                } else {
                    popShowCamera.showAsDropDown(getView(R.id.title));
                    currentViewId = v.getId();
                }
                break;
            case R.id.iv_renxiang:
                if (getView(R.id.iv_del_pic_renxiang).getVisibility() == View.VISIBLE) {
                    file = fileFront != null ? fileFront : null;
                    PhotoPreviewActivity.launch(AddServiceXSZActivity.this, 0, file == null ? idCardPhotoP : file.getAbsolutePath(), null);
                } else {
                    popShowCamera.showAsDropDown(getView(R.id.title));
                    currentViewId = v.getId();
                }
                break;
            default:
                break;
        }
    }

    private void openCameraDiy(final String title) {
        // Anything other than the front or back tile maps to 0.
        final int finalType = currentViewId == R.id.iv_renxiang ? TakePictureZJActivity.TYPE_XSZ_FRONT : currentViewId == R.id.iv_guohui ? TakePictureZJActivity.TYPE_XSZ_BLACK : 0;
        // Both storage and camera permission are requested under code 3; the capture screen opens
        // only when that code is granted, and it returns its path through TAKE_PICTURE in
        // onActivityResult.
        AppPermissionUtil.requestPermission(this, new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int requestCode, List<String> list) {
                if (requestCode == 3) {
                    TakePictureZJActivity.launch(finalType, title, AddServiceXSZActivity.this);
                }
            }

            @Override
            public void onDenied(int requestCode, List<String> list) {
                ToastUtil.showToast(AddServiceXSZActivity.this, "请您授权应用权限");
            }

            @Override
            public void onAlwaysDenied(int requestCode, List<String> list) {
                if (requestCode == 3) {
                    ToastUtil.showToast(AddServiceXSZActivity.this, "请您授权应用权限");
                }
            }
        }, 3, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped, so the tile keeps its earlier photo.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // TAKE_PICTURE returns a path in the picture extra. 10003 returns the picker's
            // selection list, and only its first item is used.
            case TakePictureZJActivity.TAKE_PICTURE:
                String filePath = data.getStringExtra("picture");
                setPicture(filePath);
                break;
            case 10003:
                ArrayList<ImageInfo> fileList = (ArrayList) data.getSerializableExtra("photoPickSelectedList");
                if (fileList != null && fileList.size() > 0) {
                    String path = fileList.get(0).getPath();
                    setPicture(path);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the tile recorded in currentViewId; the stored URL is left untouched, but the new local
     * file takes precedence for both preview and upload.
     */
    private void setPicture(String filePath) {
        switch (currentViewId) {
            case R.id.iv_renxiang:
                fileFront = new File(filePath);
                ImageUrlUtils.setImageUrl(filePath, (ImageView) getView(R.id.iv_renxiang));
                getImageView(R.id.iv_del_pic_renxiang).setVisibility(View.VISIBLE);
                break;
            case R.id.iv_guohui:
                fileBlack = new File(filePath);
                ImageUrlUtils.setImageUrl(filePath, (ImageView) getView(R.id.iv_guohui));
                getImageView(R.id.iv_del_pic_guohui).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Lists parsed from the last 4097 reply: the photo entries and the field entries, each
     * carrying a type string and an is_need value.
     */
    List<NeedMsgBean> mInfoImages;
    List<NeedMsgBean> mInfoBeans;
    /**
     * Each flag starts false and only upContentView changes it; a field absent from the config
     * reply keeps its previous value.
     */
    private boolean need_pic_f, need_pic_b, need_hphm, need_clll, need_fdjh, need_syr, need_syxz, need_ppxh, need_clsbdm, need_zcrq, need_fzrq;

    @Override
    public void onSuccess(int reqCode, JSONObject json) {
        super.onSuccess(reqCode, json);
        switch (reqCode) {
            // 4097 rebuilds the form; 4098 and 4099 show the server's message and close the
            // screen.
            case 4097:
                upContentView(json);
                break;
            case 4098:
            case 4099:
                AppUtils.showNewToast(json.optString("message"));
                finish();
                break;
        }
    }

    private void upContentView(JSONObject json) {
        // Without a data object nothing changes, so the content block stays hidden as findViewById
        // left it.
        json = json.optJSONObject("data");
        if (json == null)
            return;
        mInfoImages = JSON.parseArray(json.optString("images"), NeedMsgBean.class);
        mInfoBeans = JSON.parseArray(json.optString("infoList"), NeedMsgBean.class);
        // The image_front entry shows the picture area, whether the front photo is required or
        // not. image_back only sets its flag. If the list has no image_front, the area keeps
        // whatever visibility it already had.
        if (mInfoImages == null || mInfoImages.size() == 0) {
            // With no photo entries the photo area is hidden, but need_pic_f and need_pic_b keep
            // their earlier values.
            getView(R.id.area_picture).setVisibility(View.GONE);
        } else {
            NeedMsgBean tem;
            for (int i = 0; i < mInfoImages.size(); i++) {
                tem = mInfoImages.get(i);
                if (TextUtils.equals(tem.getType(), "image_front")) {
                    if (tem.getIs_need() == 1) {
                        need_pic_f = true;
                        getView(R.id.area_picture).setVisibility(View.VISIBLE);
                    } else {
                        need_pic_f = false;
                        getView(R.id.area_picture).setVisibility(View.VISIBLE);
                    }
                } else if (TextUtils.equals(tem.getType(), "image_back")) {
                    if (tem.getIs_need() == 1) {
                        need_pic_b = true;
                    } else {
                        need_pic_b = false;
                    }
                }
            }
        }
        // The rows are found while still attached to the layout; removeAllViews then detaches
        // them, and only the rows named in infoList are re-added, in the reply's order.
        View area_hphm = findViewById(R.id.area_hphm);
        View area_cllx = findViewById(R.id.area_cllx);
        View area_fdjh = findViewById(R.id.area_fdjh);
        View area_syr = findViewById(R.id.area_syr);
        View area_syxz = findViewById(R.id.area_syxz);
        View area_ppxh = findViewById(R.id.area_ppxh);
        View area_clsbdm = findViewById(R.id.area_clsbdm);
        View area_zcrq = findViewById(R.id.area_zcrq);
        View area_fzrq = findViewById(R.id.area_fzrq);
        // The header built by getTextView() always goes first, before any row or divider.
        mContentView.removeAllViews();
        mContentView.addView(getTextView());
        if (mInfoBeans != null && mInfoBeans.size() > 0) {
            for (int i = 0; i < mInfoBeans.size(); i++) {
                NeedMsgBean tem = mInfoBeans.get(i);
                // Each known type adds its row, shows or hides that row's required marker, and
                // sets the flag submit checks; an is_need of 1 means required, and any other value
                // means optional.
                if (TextUtils.equals(tem.getType(), "licenseNo")) {
                    LogAppUtil.Show("已添加");
                    mContentView.addView(area_hphm);
                    if (tem.getIs_need() == 1) {
                        need_hphm = true;
                        area_hphm.findViewById(R.id.area_hphm_need).setVisibility(View.VISIBLE);
                    } else {
                        need_hphm = false;
                        area_hphm.findViewById(R.id.area_hphm_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(tem.getType(), "vehicleType")) {
                    mContentView.addView(area_cllx);
                    if (tem.getIs_need() == 1) {
                        need_clll = true;
                        area_cllx.findViewById(R.id.area_cllx_need).setVisibility(View.VISIBLE);
                    } else {
                        need_clll = false;
                        area_cllx.findViewById(R.id.area_cllx_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(tem.getType(), "engineNo")) {
                    mContentView.addView(area_fdjh);
                    if (tem.getIs_need() == 1) {
                        need_fdjh = true;
                        area_fdjh.findViewById(R.id.area_fdjh_need).setVisibility(View.VISIBLE);
                    } else {
                        need_fdjh = false;
                        area_fdjh.findViewById(R.id.area_fdjh_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(tem.getType(), "userName")) {
                    mContentView.addView(area_syr);
                    if (tem.getIs_need() == 1) {
                        need_syr = true;
                        area_syr.findViewById(R.id.area_syr_need).setVisibility(View.VISIBLE);
                    } else {
                        need_syr = false;
                        area_syr.findViewById(R.id.area_syr_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(tem.getType(), "useType")) {
                    mContentView.addView(area_syxz);
                    if (tem.getIs_need() == 1) {
                        need_syxz = true;
                        area_syxz.findViewById(R.id.area_syxz_need).setVisibility(View.VISIBLE);
                    } else {
                        need_syxz = false;
                        area_syxz.findViewById(R.id.area_syxz_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(tem.getType(), "carModel")) {
                    mContentView.addView(area_ppxh);
                    if (tem.getIs_need() == 1) {
                        need_ppxh = true;
                        area_ppxh.findViewById(R.id.area_ppxh_need).setVisibility(View.VISIBLE);
                    } else {
                        need_ppxh = false;
                        area_ppxh.findViewById(R.id.area_ppxh_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(tem.getType(), "carIdNo")) {
                    mContentView.addView(area_clsbdm);
                    if (tem.getIs_need() == 1) {
                        need_clsbdm = true;
                        area_clsbdm.findViewById(R.id.area_clsbdm_need).setVisibility(View.VISIBLE);
                    } else {
                        need_clsbdm = false;
                        area_clsbdm.findViewById(R.id.area_clsbdm_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(tem.getType(), "registDatetime")) {
                    mContentView.addView(area_zcrq);
                    if (tem.getIs_need() == 1) {
                        need_zcrq = true;
                        area_zcrq.findViewById(R.id.area_zcrq_need).setVisibility(View.VISIBLE);
                    } else {
                        need_zcrq = false;
                        area_zcrq.findViewById(R.id.area_zcrq_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(tem.getType(), "carLicenseDatetime")) {
                    mContentView.addView(area_fzrq);
                    if (tem.getIs_need() == 1) {
                        need_fzrq = true;
                        area_fzrq.findViewById(R.id.area_fzrq_need).setVisibility(View.VISIBLE);
                    } else {
                        need_fzrq = false;
                        area_fzrq.findViewById(R.id.area_fzrq_need).setVisibility(View.GONE);
                    }
                }
                // A divider follows every entry except the last, even an entry of unknown type;
                // three known entries give header, row, line, row, line, row.
                if (i < mInfoBeans.size() - 1) {
                    mContentView.addView(getLine());
                }
            }
            // The block is shown only when infoList has entries; an empty or missing list sets it
            // GONE, hiding the header as well.
            mContentView.setVisibility(View.VISIBLE);
        } else {
            mContentView.setVisibility(View.GONE);
        }
    }

    private void updateButtion() {
        String str_hphm = getTextView(R.id.tv_hphm).getText().toString().trim();
        String str_clll = getTextView(R.id.tv_clll).getText().toString().trim();
        String str_fdjh = ((EditText) getView(R.id.et_fadongji)).getText().toString().trim().toUpperCase();
        boolean isCanClick = !TextUtils.isEmpty(str_hphm) && !TextUtils.isEmpty(str_clll) && !TextUtils.isEmpty(str_fdjh);
        TextView tv_sure = getView(R.id.tv_sure);
        if (isCanClick) {
            tv_sure.setBackgroundResource(R.drawable.common_appcorlor_cgs);
        } else {
            tv_sure.setBackgroundResource(R.drawable.common_greay_dark_round);
        }
    }

    /**
     * A new view is built on each call because a view can have only one parent, and upContentView
     * adds one divider per gap.
     */
    private View getLine() {
        // The line is 1 dp tall with mMarginLine (10 dp) above and below.
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(this, 1.0F));
        lineLp.setMargins(0, mMarginLine, 0, mMarginLine);
        View view = new View(this);
        view.setLayoutParams(lineLp);
        view.setBackgroundColor(getResources().getColor(R.color.bg_layout));
        return view;
    }

    /**
     * This no-argument overload is separate from the inherited getTextView(id) lookup; it builds a
     * new bold header each time because upContentView removes all children before adding one.
     */
    private TextView getTextView() {
        // This header is always the first child of the content block.
        LinearLayout.LayoutParams infoTitleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvInfoTitle = new TextView(this);
        tvInfoTitle.setLayoutParams(infoTitleLp);
        tvInfoTitle.setTextSize(16);
        tvInfoTitle.setText("证件信息");
        tvInfoTitle.getPaint().setFakeBoldText(true);
        tvInfoTitle.setTextColor(getResources().getColor(R.color.color_333333));
        return tvInfoTitle;
    }
}
