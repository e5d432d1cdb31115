/*
 * Lets the user view and edit their identity-card record. On setup it shows the stored name and ID
 * number and requests the saved card details, which the 4097 response fills into sex, nation,
 * dates, addresses and the two card photos. Tapping an empty photo slot records that slot in
 * currentViewId and opens a camera/album popup; the camera or picker result returns through
 * onActivityResult, and setPicture stores it as fileFront or fileBlack. Confirming sends any new
 * local photos plus the form fields in one upload under code 4098, whose success shows the server
 * message and closes the screen. The nation picker hands back its choice through the static
 * MinZuListActivity.SELECT_VALUE, which onResume reads.
 */
package com.lanleza.cheguansuo.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ui.BaseActivity;
import com.common.util.AppPermissionUtil;
import com.common.util.AppUtils;
import com.common.util.ImageUrlUtils;
import com.common.util.MediaParams;
import com.common.util.SendUtil;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.PhotoPickerActivity;
import com.lanleza.cheguansuo.bean.ImageInfo;
import com.lanleza.cheguansuo.bean.ZhengJianBean;
import com.lanleza.cheguansuo.service.MinZuListActivity;
import com.lanleza.cheguansuo.service.TakePictureZJActivity;
import com.lanleza.cheguansuo.util.PopShowCamera;
import com.lanleza.cheguansuo.util.PopTimeSelectMarry;
import com.lanleza.cheguansuo.util.PopTimeYouDay;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.suishoupai.PhotoPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddShenFenZhengActivity extends BaseActivity {
    /**
     * Sex selection: -1 means none chosen or loaded, 0 male, 1 female. It decides whether the
     * "sex" field is sent on confirm.
     */
    private int mNan = -1;
    private PopShowCamera popShowCamera;
    /**
     * Id of the photo slot (iv_guohui or iv_renxiang) last tapped while empty. Camera and album
     * results are both routed by it, so it must be set before either popup action runs.
     */
    private int currentViewId;
    /**
     * New local photo for the emblem side (iv_guohui), uploaded as "image_back"; null means no new
     * photo this session.
     */
    private File fileBlack;
    /**
     * New local photo for the portrait side (iv_renxiang), uploaded as "image_front"; null means
     * no new photo this session.
     */
    private File fileFront;
    private PopTimeYouDay popYouXQ;
    private PopTimeSelectMarry popTimeSelectMarry;

    /**
     * Server photo URLs from the 4097 response, used for preview when no local file replaces them;
     * the delete buttons clear them.
     */
    private String idCardPhotoN;
    private String idCardPhotoP;

    /**
     * A non-null bean is stored under the class's simple name as the extra key; a null bean adds
     * no extra.
     */
    public static void launch(ZhengJianBean bean, Activity activity) {
        Intent intent = new Intent(activity, AddShenFenZhengActivity.class);
        if (bean != null) {
            intent.putExtra(AddShenFenZhengActivity.class.getSimpleName(), bean);
        }
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_mine_add_sfz);
        setBgWhite();
    }

    @Override
    public void findViewById() {
        settTitle("身份证");
        iniTextView(R.id.tv_name, ConfigManager.getString("CGS_USER_NAME"));
        iniTextView(R.id.tv_id, ConfigManager.getString("CGS_USER_ID"));

        popShowCamera = new PopShowCamera(this, this);

        // The response is handled in onSuccess under the same code 4097.
        postCGS(4097, "https://cgs-api.example/cgsfront/user/getUserIdCards");
        // Clears a nation left over from an earlier visit so onResume does not apply a stale
        // value.
        MinZuListActivity.SELECT_VALUE = null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Clearing both the local file and the server URL stops preview and upload from using
            // either. Hiding the delete button marks the slot empty, so the next tap opens the
            // popup again.
            case R.id.iv_del_pic_guohui:
                fileBlack = null;
                idCardPhotoN = null;
                ImageUrlUtils.setGildeImageUrl(null, (ImageView) getView(R.id.iv_guohui), R.mipmap.cgs_camera_bg);
                v.setVisibility(View.GONE);
                break;
            case R.id.iv_del_pic_renxiang:
                fileFront = null;
                idCardPhotoP = null;
                ImageUrlUtils.setGildeImageUrl(null, (ImageView) getView(R.id.iv_renxiang), R.mipmap.cgs_camera_bg);
                v.setVisibility(View.GONE);
                break;
            case R.id.iv_guohui: //国徽
                // The delete button's visibility serves as the slot's filled flag. The preview
                // prefers a newly chosen local file over the server URL.
                if (getView(R.id.iv_del_pic_guohui).getVisibility() == View.VISIBLE) {
                    PhotoPreviewActivity.launch(this, 0, fileBlack == null ? idCardPhotoN : fileBlack.getAbsolutePath(), null);
                } else {
                    popShowCamera.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                    currentViewId = v.getId();
                }
                break;
            case R.id.iv_renxiang: //人像
                if (getView(R.id.iv_del_pic_renxiang).getVisibility() == View.VISIBLE) {
                    PhotoPreviewActivity.launch(this, 0, fileFront == null ? idCardPhotoP : fileFront.getAbsolutePath(), null);
                } else {
                    popShowCamera.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                    currentViewId = v.getId();
                }
                break;
            case R.id.tv_camera_pop:
                popShowCamera.dismiss();
                openCameraDiy("身份证");
                break;
            case R.id.tv_album_pop:
                popShowCamera.dismiss();
                // The picked image comes back through onActivityResult under request code 10003.
                PhotoPickerActivity.launch(this, 1, false, new ArrayList<>());
                break;
            case R.id.tv_nan:
                mNan = 0;
                updateSex(0);
                break;
            case R.id.tv_nv:
                mNan = 1;
                updateSex(1);
                break;
            case R.id.tv_birthday:
                AppUtils.hideKeyboard(this);
                popTimeSelectMarry = new PopTimeSelectMarry(this, getTextView(R.id.tv_birthday), "请选择出生日期");
                popTimeSelectMarry.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_have_date:
                AppUtils.hideKeyboard(this);
                popYouXQ = new PopTimeYouDay(this, getTextView(R.id.tv_have_date), "证件有效期");
                popYouXQ.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                popYouXQ.showLongTime();
                break;
            case R.id.tv_sure:
                String tv_birthday = getTextView(R.id.tv_birthday).getText().toString().trim();
                String tv_have_date = getTextView(R.id.tv_have_date).getText().toString().trim();
                String tv_minzu = getTextView(R.id.tv_minzu).getText().toString().trim();
                String et_sfz_dizhi = getEditView(R.id.et_sfz_dizhi).getText().toString().trim();
                String et_bjsjzdz_dizhi = getEditView(R.id.et_bjsjzdz_dizhi).getText().toString().trim();

                // Only photos chosen in this session are uploaded. For example, if only a new
                // portrait was picked, picList holds one entry, "image_front", and the back photo
                // on the server is not re-sent.
                List<MediaParams> picList = new ArrayList<>();
                if (fileFront != null) {
                    picList.add(new MediaParams("image_front", fileFront));
                }
                if (fileBlack != null) {
                    picList.add(new MediaParams("image_back", fileBlack));
                }
                showLoadingDialog();
                // When no sex was chosen or loaded (mNan is -1), the second call omits the "sex"
                // key entirely. Otherwise "sex" is sent as "0" or "1".
                if (mNan > -1) {
                    SendUtil.postFileCGS(4098, "https://cgs-api.example/cgsfront/user/updateMineIdCards", this, picList, "id_number", ConfigManager.getString("CGS_USER_ID"),
                            "name", ConfigManager.getString("CGS_USER_NAME"),
                            "sex", "" + mNan,
                            "birthday", tv_birthday,
                            "live_address", et_bjsjzdz_dizhi,
                            "certificate_validity", tv_have_date,
                            "nation", tv_minzu,
                            "id_card_address", et_sfz_dizhi);
                } else {
                    SendUtil.postFileCGS(4098, "https://cgs-api.example/cgsfront/user/updateMineIdCards", this, picList, "id_number", ConfigManager.getString("CGS_USER_ID"),
                            "name", ConfigManager.getString("CGS_USER_NAME"),
                            "birthday", tv_birthday,
                            "live_address", et_bjsjzdz_dizhi,
                            "certificate_validity", tv_have_date,
                            "nation", tv_minzu,
                            "id_card_address", et_sfz_dizhi);
                }

                break;
            case R.id.tv_minzu:
                startActivity(new Intent(this, MinZuListActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the nation chosen in MinZuListActivity (started at the tv_minzu case). The value
        // stays set, so each later resume re-applies it.
        if (MinZuListActivity.SELECT_VALUE != null) {
            iniTextView(R.id.tv_minzu, MinZuListActivity.SELECT_VALUE);
        }
    }

    private void openCameraDiy(String title) {
        // It stays 0 if no photo slot was recorded.
        int finalType = 0;
        switch (currentViewId) {
            case R.id.iv_guohui:
                finalType = TakePictureZJActivity.TYPE_ID_BLACK; //身份证
                break;
            case R.id.iv_renxiang:
                finalType = TakePictureZJActivity.TYPE_ID_FRONT; //身份证
                break;
        }
        final int finalTypeDadta = finalType;
        // Storage and camera permissions are requested together under code 3. The camera screen
        // opens only when the granted callback reports that code.
        AppPermissionUtil.requestPermission(this, new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int requestCode, List<String> needPermissions) {
                if (requestCode == 3) {
                    TakePictureZJActivity.launch(finalTypeDadta, title, AddShenFenZhengActivity.this);
                }

            }

            @Override
            public void onDenied(int requestCode, List<String> needPermissions) {
                ToastUtil.showToast(AddShenFenZhengActivity.this, "请您授权应用权限");
            }

            @Override
            public void onAlwaysDenied(int requestCode, List<String> needPermissions) {
                if (requestCode == 3) {
                    ToastUtil.showToast(AddShenFenZhengActivity.this, "请您授权应用权限");
                }
            }
        }, 3, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results leave both slots unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // The camera result carries a single path in "picture".
            case TakePictureZJActivity.TAKE_PICTURE:
                String picture = data.getStringExtra("picture");
                setPicture(picture);
                break;
            case 10003:
                ArrayList<ImageInfo> mReturnImages =
                        (ArrayList<ImageInfo>) data.getSerializableExtra("photoPickSelectedList");
                if (mReturnImages != null && mReturnImages.size() > 0) {
                    // Only the first selected image is used; an empty or missing list changes
                    // nothing.
                    setPicture(mReturnImages.get(0).getPath());
                }
                break;
        }
    }

    /**
     * Stores the path in the slot named by currentViewId and marks that slot filled. If
     * currentViewId matches neither slot, nothing is stored, but the confirm button is still
     * restyled.
     */
    private void setPicture(String picture) {
        switch (currentViewId) {
            case R.id.iv_guohui:
                fileBlack = new File(picture);
                ImageUrlUtils.setImageUrl(picture, (ImageView) getView(R.id.iv_guohui));
                getImageView(R.id.iv_del_pic_guohui).setVisibility(View.VISIBLE);
                break;
            case R.id.iv_renxiang:
                fileFront = new File(picture);
                ImageUrlUtils.setImageUrl(picture, (ImageView) getView(R.id.iv_renxiang));
                getImageView(R.id.iv_del_pic_renxiang).setVisibility(View.VISIBLE);
                break;
        }

        updateButtion();
    }


    /**
     * Only changes the confirm button's background. Submission in onClick does not depend on it.
     */
    private void updateButtion() {
        TextView tv_sure = (TextView) getView(R.id.tv_sure);
        tv_sure.setBackgroundResource(R.drawable.common_appcorlor_cgs);
    }


    /**
     * 0男   1 女
     */
    private void updateSex(int sex) {
        TextView tv_nan = getTextView(R.id.tv_nan);
        TextView tv_nv = getTextView(R.id.tv_nv);
        // Any value other than 0 or 1, such as the -1 default when the server sends no "sex",
        // leaves both indicators and mNan unchanged.
        if (sex == 0) {
            mNan = 0;
            AppUtils.updateLeftView(tv_nan, R.drawable.jjz_select_pre);
            AppUtils.updateLeftView(tv_nv, R.drawable.jjz_select_normal);
        } else if (sex == 1) {
            AppUtils.updateLeftView(tv_nan, R.drawable.jjz_select_normal);
            AppUtils.updateLeftView(tv_nv, R.drawable.jjz_select_pre);
            mNan = 1;
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject data) {
        super.onSuccess(requestCode, data);
        switch (requestCode) {
            case 4097: //获取身份证信息
                JSONObject jsonData = data.optJSONObject("data");
                if (jsonData != null) {
                    updateSex(jsonData.optInt("sex", -1));
                    // optString yields an empty string for a missing key, so absent fields blank
                    // the matching views.
                    iniTextView(R.id.tv_minzu, jsonData.optString("minzu"));
                    iniTextView(R.id.tv_birthday, jsonData.optString("birthday"));
                    iniTextView(R.id.tv_have_date, jsonData.optString("certificateDate"));
                    iniEditView(R.id.et_sfz_dizhi, jsonData.optString("id_card_address"));
                    iniEditView(R.id.et_bjsjzdz_dizhi, jsonData.optString("live_address"));
                    idCardPhotoP = jsonData.optString("idCardPhotoP");
                    idCardPhotoN = jsonData.optString("idCardPhotoN");

                    // Only a non-empty URL marks a slot filled and shows its delete button;
                    // otherwise the slot stays empty and opens the popup when tapped.
                    if (!TextUtils.isEmpty(idCardPhotoP)) {
                        ImageUrlUtils.setImageUrl(idCardPhotoP, (ImageView) getView(R.id.iv_renxiang));
                        getImageView(R.id.iv_del_pic_renxiang).setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(idCardPhotoN)) {
                        ImageUrlUtils.setImageUrl(idCardPhotoN, (ImageView) getView(R.id.iv_guohui));
                        getImageView(R.id.iv_del_pic_guohui).setVisibility(View.VISIBLE);
                    }


                    updateButtion();
                } else {
                    ToastUtil.showToast("获取身份证信息异常");
                }
                break;
            case 4098://提交身份证修改
                // On a successful update, the server's message is shown and the screen closes
                // without keeping any local state.
                AppUtils.showNewToast(data.optString("message"));
                finish();
                break;
        }
    }


}
