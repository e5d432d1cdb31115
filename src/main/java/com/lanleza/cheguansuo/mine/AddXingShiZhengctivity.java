/*
 * Collects a vehicle license record (plate, vehicle type, engine number, brand model,
 * identification code, use type, registration and issue dates, two photos) and posts it, either as
 * a new record or as an edit of the ZhengJianBean passed through launch. findViewById builds the
 * popups and the plate keyboard, and in edit mode fills the fields and shows the stored photo
 * URLs. Both photo slots share one camera/album popup, so currentViewId records which slot opened
 * it and routes the result from onActivityResult into setPicture. Submitting checks plate, type
 * and engine number, then sends request code 4098 (add) or 4099 (update), and onSuccess closes the
 * screen for either.
 */
package com.lanleza.cheguansuo.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.lanleza.cheguansuo.bean.NeedMsgBean;
import com.lanleza.cheguansuo.bean.ZhengJianBean;
import com.lanleza.cheguansuo.service.TakePictureZJActivity;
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

public class AddXingShiZhengctivity extends BaseActivity {

    /**
     * Server URL of the stored back-side (iv_guohui) photo in edit mode. Its delete button clears
     * it, and preview uses it only while no local file replaces it.
     */
    private String idCardPhotoN;
    /**
     * Same role as idCardPhotoN, for the front-side (iv_renxiang) photo.
     */
    private String idCardPhotoP;
    /**
     * Null when adding. When set, submit uses the update request and sends this record's id.
     */
    private ZhengJianBean mBean;
    /**
     * Locally captured or picked front photo. Only these local files are attached to the upload;
     * the stored URLs are not sent back.
     */
    private File fileFront;
    /**
     * Local back-side photo, tied to the iv_guohui slot.
     */
    private File fileBlack;
    //车辆类别弹框
    private PopCarType popCarType;
    //车辆使用性质弹框
    private PopCarUseType popCarUseType;
    //选择日期
    private PopTimeSelectMarry popTimeSelectMarry;
    //选择拍照、相册弹框
    private PopShowCamera popShowCamera;
    //车牌相关
    private CarnoInputView carnoInputView;
    private EditText etFDJ;
    private EditText etSBM;
    private EditText et_ppxh;

    /**
     * View id of the photo slot that last opened the camera popup. It stays 0 until a slot is
     * tapped, and while it is 0 setPicture stores nothing and openCameraDiy uses type 0.
     */
    private int currentViewId;

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_mine_add_xsz);
        setBgWhite();
    }

    /**
     * @param bean 如果修改，需要传入bean
     */
    public static void launch(ZhengJianBean bean, Activity activity) {
        // The bean is stored under the class's simple name, the same key findViewById reads back.
        // A null bean starts the screen in add mode.
        Intent intent = new Intent(activity, AddXingShiZhengctivity.class);
        if (bean != null)
            intent.putExtra(AddXingShiZhengctivity.class.getSimpleName(), bean);
        activity.startActivity(intent);
    }

    @Override
    public void findViewById() {
        settTitle("行驶证");
        iniTextView(R.id.tv_name, ConfigManager.getString("CGS_USER_NAME"));
        popShowCamera = new PopShowCamera(this, this);
        popCarUseType = new PopCarUseType(this, getTextView(R.id.tv_syxz));
        popCarType = new PopCarType(this, getTextView(R.id.tv_clll));

        //初始化车牌控件
        carnoInputView = new CarnoInputView(this, R.id.area_carNO, getTextView(R.id.tv_hphm));
        initCarNO();

        etFDJ = (EditText) getView(R.id.et_fadongji);
        // A transformation method changes only the displayed text, not the stored text, so submit
        // and updateButtion apply toUpperCase to the value themselves.
        etFDJ.setTransformationMethod(new UpperCaseTransformation());
        // Only the engine number field refreshes the submit button on each edit. The plate and
        // type views get no watcher and are re-checked through setPicture and onResume.
        etFDJ.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateButtion();
            }
        });
        etSBM = (EditText) getView(R.id.et_clsbdm);
        et_ppxh = (EditText) getView(R.id.et_ppxh);

        // Edit mode: this extra exists only when launch received a non-null bean.
        if (getIntent().getSerializableExtra(AddXingShiZhengctivity.class.getSimpleName()) != null) {
            mBean = (ZhengJianBean) getIntent().getSerializableExtra(AddXingShiZhengctivity.class.getSimpleName());
            etSBM.setText(mBean.getCarIdNo());
            idCardPhotoP = mBean.getCarLicensePhotoP();
            idCardPhotoN = mBean.getCarLicensePhotoN();
            iniTextView(R.id.tv_hphm, mBean.getLicenseNo());
            // The vehicle type is converted to a String to look up its popup entry. The entry is
            // kept as the view tag because submit sends its key, not the shown text. When no entry
            // matches, the type field stays empty and both the button colour and the submit check
            // treat the type as missing.
            NeedMsgBean typeBean = popCarType.getCarTypeBeanType(mBean.getVehicleType() + "");
            if (typeBean != null) {
                iniTextView(R.id.tv_clll, typeBean.getValue()).setTag(typeBean);
            }
            etFDJ.setText(mBean.getEngineNo());
            NeedMsgBean useTypeBean = popCarUseType.getCarTypeBeanType(mBean.getUseType() + "");
            if (useTypeBean != null) {
                iniTextView(R.id.tv_syxz, useTypeBean.getValue()).setTag(useTypeBean);
            }
            et_ppxh.setText(mBean.getCarModel());
            iniTextView(R.id.tv_zcri, mBean.getRegistDatetime());
            iniTextView(R.id.tv_fzrq, mBean.getCarLicenseDateime());

            // A visible delete icon is what marks a slot as holding a picture. onClick relies on
            // it to choose between preview and the camera popup.
            if (!TextUtils.isEmpty(idCardPhotoP)) {
                getImageView(R.id.iv_del_pic_renxiang).setVisibility(View.VISIBLE);
                ImageUrlUtils.setImageUrl(idCardPhotoP, (ImageView) getView(R.id.iv_renxiang));
            }
            if (!TextUtils.isEmpty(idCardPhotoN)) {
                ImageUrlUtils.setImageUrl(idCardPhotoN, (ImageView) getView(R.id.iv_guohui));
                getImageView(R.id.iv_del_pic_guohui).setVisibility(View.VISIBLE);
            }
        }
        updateButtion();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_del_pic_guohui:
                // Clearing both the local file and the stored URL empties the slot, so no back
                // image is attached on submit. Hiding the icon makes the next tap open the camera
                // popup again.
                fileBlack = null;
                idCardPhotoN = null;
                //删除证件显示图片
                ImageUrlUtils.setGildeImageUrl(null, (ImageView) getView(R.id.iv_guohui), R.mipmap.cgs_camera_bg);
                v.setVisibility(View.GONE);
                break;
            case R.id.iv_del_pic_renxiang:
                fileFront = null;
                // Same reset for the front slot.
                idCardPhotoP = null;
                //删除证件显示图片
                ImageUrlUtils.setGildeImageUrl(null, (ImageView) getView(R.id.iv_renxiang), R.mipmap.cgs_camera_bg);
                v.setVisibility(View.GONE);
                break;
            case R.id.iv_guohui:
                //查看大图
                if (getView(R.id.iv_del_pic_guohui).getVisibility() == View.VISIBLE) {

                    // A newly taken local file takes precedence over the stored URL, so the
                    // preview shows the picture that would be uploaded.
                    PhotoPreviewActivity.launch(this, 0, fileBlack == null ? this.idCardPhotoN : fileBlack.getAbsolutePath(), null);

                } else {
                    popShowCamera.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                    // The slot is recorded here and read only later, when camera or album is
                    // chosen from the popup.
                    currentViewId = v.getId();
                }
                break;
            case R.id.iv_renxiang:
                if (getView(R.id.iv_del_pic_renxiang).getVisibility() == View.VISIBLE) {

                    PhotoPreviewActivity.launch(this, 0, fileFront == null ? idCardPhotoP : fileFront.getAbsolutePath(), null);

                } else {
                    popShowCamera.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                    currentViewId = v.getId();
                }
                break;
            case R.id.tv_syxz:
                AppUtils.hideKeyboard(this);
                popCarUseType.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_clll:
                AppUtils.hideKeyboard(this);
                popCarType.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_zcri:
                AppUtils.hideKeyboard(this);

                // A new date popup is built on every tap, bound to the tapped text view and titled
                // for that date.
                popTimeSelectMarry = new PopTimeSelectMarry(this, getTextView(R.id.tv_zcri), "选择注册日期");
                popTimeSelectMarry.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_fzrq:
                AppUtils.hideKeyboard(this);

                popTimeSelectMarry = new PopTimeSelectMarry(this, getTextView(R.id.tv_fzrq), "选择发证日期");
                popTimeSelectMarry.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                break;
            // The buttons inside the camera popup are delivered to this same onClick.
            case R.id.tv_camera_pop:
                popShowCamera.dismiss();
                //点击拍照
                openCameraDiy("行驶证");
                break;
            case R.id.tv_album_pop:
                popShowCamera.dismiss();
                //从相册选择
                PhotoPickerActivity.launch(this, 1, false, new ArrayList<>());
                break;
            case R.id.tv_hphm:
                // Opens the plate keyboard, whose key data initCarNO loads.
                carnoInputView.setContentView(0);
                break;
            case R.id.tv_sure:
                //校验
                String carNo = getTextView(R.id.tv_hphm).getText().toString().trim();
                String typeStr = getTextView(R.id.tv_clll).getText().toString().trim();
                String carFdj = ((EditText)getView(R.id.et_fadongji)).getText().toString().trim().toUpperCase();

                String useTypeStr = getTextView(R.id.tv_syxz).getText().toString();
                String carPpxh = ((EditText)getView(R.id.et_ppxh)).getText().toString().trim();
                String carSBM = ((EditText)getView(R.id.et_clsbdm)).getText().toString().trim();
                String zcTime = getTextView(R.id.tv_zcri).getText().toString();
                String fzTime = getTextView(R.id.tv_fzrq).getText().toString();

                if (TextUtils.isEmpty(carNo)) {
                    ToastUtil.showToast("请补充号牌号码信息");
                    return;
                }
                if (TextUtils.isEmpty(typeStr)) {
                    ToastUtil.showToast("请补充车辆类型信息");
                    return;
                }
                // The selected type is read from the view tag, and its key is sent as car_type.
                NeedMsgBean carTypeBean = (NeedMsgBean) getTextView(R.id.tv_clll).getTag();
                if (TextUtils.isEmpty(carFdj)) {
                    ToastUtil.showToast("请补充发动机号信息");
                    return;
                }
                NeedMsgBean useTypeBean = (NeedMsgBean) getTextView(R.id.tv_syxz).getTag();
                // When no use type has been chosen, use_property is sent as null.
                String useTypeKey = useTypeBean != null ? useTypeBean.getKey() : null;

                // Only photos picked in this session are attached, as image_front and image_back.
                // Editing without new photos sends an empty list.
                List<MediaParams> paramsList = new ArrayList<>();
                if (fileFront != null) {
                    paramsList.add(new MediaParams("image_front", fileFront));
                }
                if (fileBlack != null) {
                    paramsList.add(new MediaParams("image_back", fileBlack));
                }
                showLoadingDialog();
                // mBean chooses the call: add uses ADD_XSZ with code 4098, update uses UPDATE_XSZ
                // with code 4099 and also sends the record id. owner_name comes from the stored
                // CGS_USER_NAME value, the same text shown in tv_name.
                if (mBean == null)
                    SendUtil.postFileCGS(4098, CheguansuoUrl.ADD_XSZ, this, paramsList, "car_number", carNo, "owner_name", ConfigManager.getString("CGS_USER_NAME"),
                            "car_type", carTypeBean.getKey(), "engine_number", carFdj, "car_model", carPpxh, "registration_date",  zcTime,
                            "first_receive_certificate_date",fzTime,"archives_no", carSBM,"use_property", useTypeKey);
                else
                    SendUtil.postFileCGS(4099, CheguansuoUrl.UPDATE_XSZ, this, paramsList, "car_number", carNo, "owner_name", ConfigManager.getString("CGS_USER_NAME"),
                            "car_type", carTypeBean.getKey(), "engine_number", carFdj,  "registration_date",  zcTime,"car_model", carPpxh,
                            "first_receive_certificate_date",fzTime,"archives_no", carSBM,"use_property", useTypeKey, "id", mBean.getId() + "");
                break;
            default:
                break;
        }
    }

    /**
     * Loads the plate keyboard from the asset carNo.json, passing the Keyboard and licenseAbnormal
     * arrays under data. Posting to the title view runs the load later on the main thread rather
     * than inside findViewById. If data is absent the keyboard gets no data, and malformed JSON is
     * only logged.
     */
    private void initCarNO() {
        getView(com.baidu.ocr.ui.R.id.title).post(new Runnable() {
            @Override
            public void run() {
                //加载数据
                String result = FileCacheUtil.getAssetValue(AddXingShiZhengctivity.this, "carNo.json");
                try {
                    JSONObject json = new JSONObject(result);
                    json = json.optJSONObject("data");
                    if (json != null) {
                        JSONArray keyboard = json.optJSONArray("Keyboard");
                        JSONArray licenseAbnormal = json.optJSONArray("licenseAbnormal");
                        carnoInputView.setData(keyboard, licenseAbnormal);
                        carnoInputView.setBottomText(4);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps iv_renxiang and iv_guohui to their capture types, and any other slot to 0. The camera
     * opens only on a grant for request code 3.
     */
    private void openCameraDiy(final String title) {
        // The type is resolved before the permission call because the anonymous callback can
        // capture only a final local, and it runs later.
        final int finalType;
        switch (currentViewId) {
            case R.id.iv_renxiang:
                finalType = TakePictureZJActivity.TYPE_XSZ_FRONT;
                break;
            case R.id.iv_guohui:
                finalType = TakePictureZJActivity.TYPE_XSZ_BLACK;
                break;
            default:
                finalType = 0;
        }
        // Requests storage write and camera under request code 3. Every onDenied call shows the
        // toast, while onAlwaysDenied shows it only for code 3.
        AppPermissionUtil.requestPermission(this, new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int what, List<String> grantedPermissions) {
                if (what == 3) {
                    TakePictureZJActivity.launch(finalType, title, AddXingShiZhengctivity.this);
                }
            }

            @Override
            public void onDenied(int what, List<String> deniedPermissions) {
                ToastUtil.showToast(AddXingShiZhengctivity.this, "请您授权应用权限");
            }

            @Override
            public void onAlwaysDenied(int what, List<String> alwaysDeniedPermissions) {
                if (what == 3)
                    ToastUtil.showToast(AddXingShiZhengctivity.this, "请您授权应用权限");
            }
        }, 3, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before data is read, since both branches below
        // read it without a null check.
        if (resultCode != Activity.RESULT_OK)
            return;
        // TAKE_PICTURE returns the captured path in "picture". Code 10003 returns the picker's
        // list, of which only the first entry is used, and an empty list changes nothing.
        if (requestCode == TakePictureZJActivity.TAKE_PICTURE) {
            String path = data.getStringExtra("picture");
            setPicture(path);

        } else if (requestCode == 10003) {//相册选择
            ArrayList<ImageInfo> paths = (ArrayList<ImageInfo>) data.getSerializableExtra("photoPickSelectedList");
            if (paths != null && paths.size() > 0) {
                String path = paths.get(0).getPath();
                setPicture(path);
            }
        }
    }

    /**
     * Routes a picture path to the slot held in currentViewId: it becomes the file to upload, is
     * displayed, and gets its delete icon shown. For any other id the path is discarded.
     */
    private void setPicture(String path) {
        switch (currentViewId) {
            case R.id.iv_renxiang:
                //显示证件人像面图片
                fileFront = new File(path);
                ImageUrlUtils.setImageUrl(path, (ImageView) getView(R.id.iv_renxiang));
                getImageView(R.id.iv_del_pic_renxiang).setVisibility(View.VISIBLE);
                break;
            case R.id.iv_guohui:
                //显示证件国徽面图片
                fileBlack = new File(path);
                ImageUrlUtils.setImageUrl(path, (ImageView) getView(R.id.iv_guohui));
                getImageView(R.id.iv_del_pic_guohui).setVisibility(View.VISIBLE);
                break;
        }
        updateButtion();

    }

    /**
     * Add and update both end here: the server's message is shown and the screen closes. Other
     * codes reach only the base class.
     */
    @Override
    public void onSuccess(int reqCode, JSONObject obj) {
        super.onSuccess(reqCode, obj);
        switch (reqCode) {

            case 4098:
            case 4099:
                //提交成功，返回
                AppUtils.showNewToast(obj.optString("message"));
                finish();
                break;
        }
    }

    /**
     * Only recolours the submit button and never disables it, which is why the tv_sure branch
     * repeats these checks and names the missing field.
     */
    private void updateButtion() {
        //校验
        String carNo = getTextView(R.id.tv_hphm).getText().toString().trim();
        String typeStr = getTextView(R.id.tv_clll).getText().toString().trim();
        String carFdj = ((EditText)getView(R.id.et_fadongji)).getText().toString().trim().toUpperCase();

        boolean enable = !TextUtils.isEmpty(carNo) && !TextUtils.isEmpty(typeStr) && !TextUtils.isEmpty(carFdj);
        TextView tvSure = (TextView) getView(R.id.tv_sure);
        if (enable) {
            tvSure.setBackgroundResource(R.drawable.common_appcorlor_cgs);
        } else {
            tvSure.setBackgroundResource(R.drawable.common_greay_dark_round);
        }
    }

    /**
     * Refreshes the button colour whenever the screen returns to the foreground, for example from
     * the camera or the picker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateButtion();
    }
}
