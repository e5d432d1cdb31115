/*
 * Lets the user view and edit their driving licence details, then upload them with the front and
 * back photos. findViewById requests the saved record (tag 4097), and onSuccess fills the form and
 * the two image slots from it. Tapping an empty slot records its id in currentViewId and opens a
 * camera/album popup. The picture, from TakePictureZJActivity or PhotoPickerActivity, comes back
 * through onActivityResult into setPicture for that slot. tv_sure posts the fields plus any newly
 * picked files (tag 4098), and the activity finishes once that response arrives.
 */
package com.lanleza.cheguansuo.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.lanleza.cheguansuo.service.TakePictureZJActivity;
import com.lanleza.cheguansuo.util.PopJSZType;
import com.lanleza.cheguansuo.util.PopShowCamera;
import com.lanleza.cheguansuo.util.PopTimeSelectMarry;
import com.lanleza.cheguansuo.util.PopYouxiaoString;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.suishoupai.PhotoPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 驾驶证认证页面
 */

public class AddJiaShiZhengActivity extends BaseActivity {

    /**
     * Id of the image slot (iv_renxiang or iv_guohui) whose popup was opened last. openCameraDiy
     * reads it to choose the capture type, and setPicture reads it to choose which slot gets the
     * returned picture.
     */
    private int currentViewId;

    /**
     * -1 means no sex chosen yet; 0 and 1 match tv_nan and tv_nv. While it stays -1 the upload
     * leaves out the "sex" field entirely.
     */
    private int mNan = -1;

    /**
     * Files picked in this session; only these are attached to the upload. A non-null file wins
     * over the server URL when the slot is previewed.
     */
    private File fileFront;
    private File fileBlack;
    private EditText et_dabh;
    private PopShowCamera popShowCamera;
    private PopTimeSelectMarry popTimeSelectMarry;
    private PopJSZType popJSZType;
    private PopYouxiaoString popYouxiaoQI;

    /**
     * Photo URLs from the saved record; used for preview when no local file replaces them. They
     * are cleared by the matching delete icon.
     */
    private String idCardPhotoP;
    private String idCardPhotoN;

    /**
     * The bean is stored under the class's simple name, and only when it is non-null, so a null
     * argument starts the screen with no extra.
     */
    public static void launch(ZhengJianBean zhengJianInfo, Activity activity) {
        Intent intent = new Intent(activity, AddJiaShiZhengActivity.class);
        if (zhengJianInfo != null) {
            intent.putExtra(AddJiaShiZhengActivity.class.getSimpleName(), zhengJianInfo);
        }
        activity.startActivity(intent);
    }


    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_mine_add_jsz);
        setBgWhite();
        // Built once here because several onClick cases show or dismiss it; it must exist before
        // any image slot or popup button is tapped.
        popShowCamera = new PopShowCamera(this, this);
    }

    @Override
    public void findViewById() {
        settTitle("驾驶证");
        iniTextView(R.id.tv_name, ConfigManager.getString("CGS_USER_NAME"));
        iniTextView(R.id.tv_id, ConfigManager.getString("CGS_USER_ID"));
        et_dabh = (EditText) getView(R.id.et_dabh);

        // The response comes back to onSuccess under tag 4097, which fills the form.
        postCGS(4097, "https://cgs.example/cgsfront/user/getUserDriverLicense");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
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
                // A fresh picker is built on each tap and writes the chosen date into the TextView
                // it is given. The three date fields therefore share this field without keeping
                // each other's state.
                popTimeSelectMarry = new PopTimeSelectMarry(this, getTextView(R.id.tv_birthday), "选择出生日期");
                popTimeSelectMarry.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_cclzrq:
                AppUtils.hideKeyboard(this);
                popTimeSelectMarry = new PopTimeSelectMarry(this, getTextView(R.id.tv_cclzrq), "选择初次领证日期");
                popTimeSelectMarry.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));

                break;
            case R.id.tv_yxqsrz:
                AppUtils.hideKeyboard(this);
                popTimeSelectMarry = new PopTimeSelectMarry(this, getTextView(R.id.tv_yxqsrz), "选择有效起始日期");
                popTimeSelectMarry.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_zjcx:
                AppUtils.hideKeyboard(this);
                // Unlike the date pickers, this popup and the validity popup are created on first
                // use and reused, so later taps show the same instance.
                if (popJSZType == null) {
                    popJSZType = new PopJSZType(this, getTextView(R.id.tv_zjcx));
                }
                popJSZType.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_yxqx:
                AppUtils.hideKeyboard(this);
                if (popYouxiaoQI == null) {
                    popYouxiaoQI = new PopYouxiaoString(this, getTextView(R.id.tv_yxqx));
                }
                popYouxiaoQI.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_sure:
                String csrq = getTextView(R.id.tv_birthday).getText().toString().trim();
                String cclzrq = getTextView(R.id.tv_cclzrq).getText().toString().trim();
                String zhunjiachexing = getTextView(R.id.tv_zjcx).getText().toString().trim();
                String yxqsrz = getTextView(R.id.tv_yxqsrz).getText().toString().trim();
                String yxqz = getTextView(R.id.tv_yxqx).getText().toString().trim();
                String dabh = et_dabh.getText().toString().trim();
                // Only pictures chosen in this session go in. A photo that was loaded from the
                // server and left untouched is not sent again.
                List<MediaParams> mps = new ArrayList<>();
                if (fileFront != null) {
                    mps.add(new MediaParams("image_front", fileFront));
                }

                if (fileBlack != null) {
                    mps.add(new MediaParams("image_back", fileBlack));
                }

                // The two calls differ only in the "sex" pair. With mNan -1 the field is omitted;
                // with mNan 1 it is sent as "1". The response arrives in onSuccess as tag 4098.
                showLoadingDialog();
                if (mNan > -1) {
                    SendUtil.postFileCGS(4098, "https://cgs.example/cgsfront/user/updateMineDriverLicense",
                            this, mps,
                            "id_number", ConfigManager.getString("CGS_USER_ID"),
                            "name", ConfigManager.getString("CGS_USER_NAME"),
                            "sex", mNan + "",
                            "birthday", csrq,
                            "firstReceiveCertificateDate", cclzrq,
                            "first_certificate_date", yxqsrz,
                            "certificate_validity", yxqz,
                            "drivingType", zhunjiachexing,
                            "archiveNumber", dabh
                    );
                } else {
                    SendUtil.postFileCGS(4098, "https://cgs.example/cgsfront/user/updateMineDriverLicense",
                            this, mps,
                            "id_number", ConfigManager.getString("CGS_USER_ID"),
                            "name", ConfigManager.getString("CGS_USER_NAME"),
                            "birthday", csrq,
                            "firstReceiveCertificateDate", cclzrq,
                            "first_certificate_date", yxqsrz,
                            "certificate_validity", yxqz,
                            "drivingType", zhunjiachexing,
                            "archiveNumber", dabh
                    );
                }
                break;
            case R.id.tv_camera_pop:
                popShowCamera.dismiss();
                // Dismiss first so the popup does not stay over the screen. currentViewId was
                // already set when the popup opened, so openCameraDiy knows which side is wanted.
                openCameraDiy("驾驶证");
                break;
            case R.id.tv_album_pop:
                popShowCamera.dismiss();
                // The picked images return to onActivityResult under request code 10003.
                PhotoPickerActivity.launch(this, 1, false, new ArrayList());
                break;
            case R.id.iv_guohui:
                // A visible delete icon means the slot already holds a picture. The tap then
                // previews the local file, or the server URL if no file was picked, instead of
                // offering a new capture.
                if (getView(R.id.iv_del_pic_guohui).getVisibility() == View.VISIBLE) {
                    PhotoPreviewActivity.launch(this, 0, (fileBlack == null ? idCardPhotoN : fileBlack.getAbsolutePath()), null);
                } else {
                    popShowCamera.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                    currentViewId = v.getId();
                }
                break;
            case R.id.iv_renxiang:
                if (getView(R.id.iv_del_pic_renxiang).getVisibility() == View.VISIBLE) {
                    PhotoPreviewActivity.launch(this, 0, (fileFront == null ? idCardPhotoP : fileFront.getAbsolutePath()), null);
                } else {
                    popShowCamera.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                    currentViewId = v.getId();
                }
                break;
            case R.id.iv_del_pic_guohui:
                // Both the local file and the server URL are cleared, so a later upload sends no
                // back image and preview has nothing to show. Hiding the icon makes the next tap
                // on the slot open the popup again.
                fileBlack = null;
                idCardPhotoN = null;
                ImageUrlUtils.setGildeImageUrl(null, (ImageView)getView(R.id.iv_guohui), R.mipmap.cgs_camera_bg);
                v.setVisibility(View.GONE);
                break;
            case R.id.iv_del_pic_renxiang:
                fileFront = null;
                idCardPhotoP = null;
                ImageUrlUtils.setGildeImageUrl(null, (ImageView)getView(R.id.iv_renxiang), R.mipmap.cgs_camera_bg);
                v.setVisibility(View.GONE);
                break;
        }
    }

    private void openCameraDiy(final String title) {
        int tp;
        // An id other than iv_renxiang or iv_guohui gives 0. The type is passed unchanged to
        // TakePictureZJActivity.
        switch (currentViewId) {
            case R.id.iv_renxiang:
                tp = TakePictureZJActivity.TYPE_JSZ_FRONT;
                break;
            case R.id.iv_guohui:
                tp = TakePictureZJActivity.TYPE_JSZ_BLACK;
                break;
            default:
                tp = 0;
                break;
        }
        final int finalType = tp;
        // Both permissions are requested under code 3. The camera opens only when the grant comes
        // back with that code, while a plain denial shows the toast for any code.
        AppPermissionUtil.requestPermission(this, new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int requestCode, List<String> permissions) {
                if (requestCode == 3) {
                    TakePictureZJActivity.launch(finalType, title, AddJiaShiZhengActivity.this);
                }
            }

            @Override
            public void onDenied(int requestCode, List<String> permissions) {
                ToastUtil.showToast(AddJiaShiZhengActivity.this, "请您授权应用权限");
            }

            @Override
            public void onAlwaysDenied(int requestCode, List<String> permissions) {
                if (requestCode == 3) {
                    ToastUtil.showToast(AddJiaShiZhengActivity.this, "请您授权应用权限");
                }
            }
        }, 3, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick returns early, so the slot and its files keep their previous
        // state.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case TakePictureZJActivity.TAKE_PICTURE:
                // TAKE_PICTURE is the in-app camera result and 10003 is the album result. Any
                // result other than OK was already dropped above.
                String cameraPath = data.getStringExtra("picture");
                setPicture(cameraPath);
                break;
            case 10003:
                // 相册
                ArrayList<ImageInfo> mImages = (ArrayList<ImageInfo>) data
                        .getSerializableExtra("photoPickSelectedList");
                // Only the first selected image is used, even if the picker returns several; an
                // empty or missing list changes nothing.
                if (mImages != null && mImages.size() > 0) {
                    // 只取第一张图片
                    String albumPath = mImages.get(0).getPath();
                    setPicture(albumPath);
                }
                break;
        }
    }

    private void setPicture(String picturePath) {
        // If currentViewId matches neither slot, the picture is dropped and no slot changes.
        switch (currentViewId) {
            case R.id.iv_guohui:
                fileBlack = new File(picturePath);
                ImageUrlUtils.setImageUrl(picturePath, (ImageView) getView(R.id.iv_guohui));
                // Showing the delete icon also switches the slot's tap from opening the popup to
                // previewing.
                getImageView(R.id.iv_del_pic_guohui).setVisibility(View.VISIBLE);
                break;
            case R.id.iv_renxiang:
                fileFront = new File(picturePath);
                ImageUrlUtils.setImageUrl(picturePath, (ImageView) getView(R.id.iv_renxiang));
                getImageView(R.id.iv_del_pic_renxiang).setVisibility(View.VISIBLE);
                break;

        }
    }

    private void updateSex(int sex) {
        TextView tvNan = getTextView(R.id.tv_nan);
        TextView tvNv = getTextView(R.id.tv_nv);

        // Any value other than 0 or 1, such as the -1 default when the server sends no sex, leaves
        // both icons and mNan unchanged.
        if (sex == 0) {
            mNan = 0;
            AppUtils.updateLeftView(tvNan, R.drawable.jjz_select_pre);
            AppUtils.updateLeftView(tvNv, R.drawable.jjz_select_normal);
        } else if (sex == 1) {
            AppUtils.updateLeftView(tvNan, R.drawable.jjz_select_normal);
            AppUtils.updateLeftView(tvNv, R.drawable.jjz_select_pre);
            mNan = 1;
        }
    }

    @Override
    public void onSuccess(int tag, JSONObject response) {
        super.onSuccess(tag, response);
        switch (tag) {
            case 4097:
                // optString gives an empty string for missing keys, so absent fields clear their
                // views instead of failing. The server's names differ from the upload's: for
                // example, firstDriverLicenseDate fills tv_cclzrq, which is sent back as
                // firstReceiveCertificateDate.
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    int sex = data.optInt("sex", -1);
                    updateSex(sex);
                    iniTextView(R.id.tv_birthday, data.optString("birthday"));
                    iniTextView(R.id.tv_cclzrq, data.optString("firstDriverLicenseDate"));
                    iniTextView(R.id.tv_zjcx, data.optString("zhunjiachexing"));
                    iniTextView(R.id.tv_yxqsrz, data.optString("driverLicenseDate"));
                    iniTextView(R.id.tv_yxqx, data.optString("youxiaoqixian"));
                    et_dabh.setText(data.optString("archivesNo"));

                    // The URLs are stored even when empty. A slot shows the image and its delete
                    // icon only when its URL is non-empty, so an empty one leaves the slot ready
                    // to open the popup.
                    idCardPhotoP = data.optString("driverLicensePhotoP");
                    idCardPhotoN = data.optString("driverLicensePhotoN");
                    if (!TextUtils.isEmpty(idCardPhotoP)) {
                        ImageUrlUtils.setImageUrl(idCardPhotoP, (ImageView) getView(R.id.iv_renxiang));
                        getImageView(R.id.iv_del_pic_renxiang).setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(idCardPhotoN)) {
                        ImageUrlUtils.setImageUrl(idCardPhotoN, (ImageView) getView(R.id.iv_guohui));
                        getImageView(R.id.iv_del_pic_guohui).setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showToast("获取驾驶证信息异常");
                }
                break;
            case 4098:
                // The server's message is shown and the screen closes, whatever the message says.
                AppUtils.showNewToast(response.optString("message"));
                finish();
                break;
        }

    }
}
