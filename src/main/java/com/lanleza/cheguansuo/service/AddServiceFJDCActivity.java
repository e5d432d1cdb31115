/*
 * Drives a form for registering a non-motor vehicle, whose visible fields, required flags and
 * preset values come from the server. Opening the screen posts request 4097 for the field list and
 * request 4099 for the brand, model and manufacturer catalog; onSuccess tells the replies apart by
 * that action code. The upContentView method shows one area per returned field type and records
 * whether it is required in the n_ flags, which the tv_sure handler then checks before posting
 * request 4098 with the text values and any newly taken photos. Picker screens get their catalog
 * through the static DATA_ fields, and a choice is read back from CGSLogicUtils in onResume.
 */
package com.lanleza.cheguansuo.service;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.common.ui.BaseActivity;
import com.common.util.AppPermissionUtil;
import com.common.util.ImageUrlUtils;
import com.common.util.MediaParams;
import com.common.util.SendUtil;
import com.common.util.ToastUtil;
import com.params.CheguansuoUrl;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.PhotoPickerActivity;
import com.lanleza.cheguansuo.bean.ImageInfo;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.jinjingzheng.utils.UpperCaseTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Each of the two photo slots holds either a local File from a fresh capture or a URL from the
 * server's preset value; both count toward the required-photo check, but only local files are
 * uploaded.
 */
public class AddServiceFJDCActivity extends BaseActivity {

    /**
     * Input for the field of type "noVehicleNo"; when filled in, tv_sure accepts it only at
     * exactly six characters.
     */
    private EditText et_zcblhlw;
    /**
     * Input for the field of type "noVehicleCode".
     */
    private EditText et_zcbl;
    /**
     * Photo captured or picked in this session; it takes priority over fileHegezhengUrl when
     * previewing and is the only form that gets uploaded.
     */
    private File fileHegezheng;
    private File fileFapiao;
    /**
     * Image URL preset by the server; it satisfies the required check without a re-upload.
     */
    private String fileHegezhengUrl;
    private String fileFapiaoUrl;
    /**
     * Id of the add button last tapped, kept because the camera and gallery results do not say
     * which slot they are for.
     */
    private int currentViewId;
    /**
     * Full-screen preview shown inside area_picture_view; tapping the image hides the overlay
     * again.
     */
    private PhotoView mPhotoView;


    /**
     * The n_ flags are set only when the matching type appears in the field list, with is_need ==
     * 1 meaning required; a type that is absent keeps its previous value, false by default.
     */
    private boolean n_hlw;
    private boolean n_hgzzp;

    private boolean n_zcbm;
    private boolean n_zzcs;
    private boolean n_pp;
    private boolean n_xh;
    private boolean n_lxdh;
    private boolean n_fpzp;
    private boolean n_csys;
    /**
     * Catalog object from request 4099; until it arrives, the three picker taps fetch it again
     * instead of opening a list.
     */
    private JSONObject mPinpaiXinghaoChangshang;


    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_add_service_fjdc);
        setBgWhite();
        // Request 4097 asks for this business's field list; the reply goes to upContentView.
        postCGS(4097, CheguansuoUrl.NovehicleInfoForm, "business_id", CGSLogicUtils.BUSINESS_BEAN.getBusinessId());
    }

    @Override
    public void findViewById() {
        // Clears choices left from an earlier visit so onResume does not show stale names.
        CGSLogicUtils.FJD_XINGHAO = null;
        CGSLogicUtils.FJD_CAHNGSHANG = null;
        CGSLogicUtils.FJD_PINPAI = null;

        settTitle("非机动车车辆信息");
        et_zcblhlw = (EditText) getView(R.id.et_zcblhlw);
        et_zcbl = (EditText) getView(R.id.et_zcbl);
        // The transformation only changes how the text is displayed, which is why tv_sure calls
        // toUpperCase on the stored text again.
        et_zcbl.setTransformationMethod(new UpperCaseTransformation());
        et_zcblhlw.setTransformationMethod(new UpperCaseTransformation());
        mPhotoView = (PhotoView) getView(R.id.iv_photo);

        mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                getView(R.id.area_picture_view).setVisibility(View.GONE);
            }
        });

        // Loads the catalog up front so the first tap on a picker can usually open its list at
        // once.
        getPinpaixinghao();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tv_pinpai:
                // Without the catalog this tap only refetches it, so the user has to tap again
                // after the reply to open the list.
                if (mPinpaiXinghaoChangshang == null) {
                    showLoadingDialog();
                    getPinpaixinghao();
                } else {
                    Intent intent = new Intent(this, PinpaiListActivity.class);
                    // The list screen reads the catalog from this static field rather than from an
                    // intent extra.
                    DATA_PINPAI = mPinpaiXinghaoChangshang.optString("brand_category_list");
                    startActivity(intent);
                }
                break;
            case R.id.tv_shili:
                // Shows a bundled sample image in the same preview overlay that is used for the
                // user's photos.
                mPhotoView.setImageResource(R.mipmap.cgs_fjdc_hzg);
                getView(R.id.area_picture_view).setVisibility(View.VISIBLE);
                break;
            case R.id.iv_del_fapiao:
                fileFapiaoUrl = null;
                fileFapiao = null;
                view.setVisibility(View.GONE);
                getView(R.id.iv_fapiao_picture).setVisibility(View.GONE);
                break;
            case R.id.area_picture_view:
                getView(R.id.area_picture_view).setVisibility(View.GONE);
                break;
            case R.id.area_take_photo:
                view.setVisibility(View.GONE);
                break;
            // A local file is preferred; otherwise the server URL is shown.
            case R.id.iv_fapiao_picture:
                if (fileFapiao != null) {
                    ImageUrlUtils.setImageUrl(fileFapiao.getAbsolutePath(), mPhotoView);
                } else {
                    ImageUrlUtils.setImageUrl(fileFapiaoUrl, mPhotoView);
                }
                getView(R.id.area_picture_view).setVisibility(View.VISIBLE);
                break;
            case R.id.iv_hegezheng_picture:
                if (fileHegezheng != null) {
                    ImageUrlUtils.setImageUrl(fileHegezheng.getAbsolutePath(), mPhotoView);
                } else {
                    ImageUrlUtils.setImageUrl(fileHegezhengUrl, mPhotoView);
                }
                getView(R.id.area_picture_view).setVisibility(View.VISIBLE);
                break;
            // Clearing both the file and the URL makes the required-photo check fail again if
            // n_hgzzp is set, and brings back the add button.
            case R.id.iv_del_hegezheng:
                fileHegezhengUrl = null;
                fileHegezheng = null;
                view.setVisibility(View.GONE);
                getView(R.id.iv_hegezheng_add).setVisibility(View.VISIBLE);
                getView(R.id.iv_hegezheng_picture).setVisibility(View.GONE);
                break;
            // Both add buttons share the source chooser; the stored id routes the result in
            // setPicture.
            case R.id.iv_hegezheng_add:
            case R.id.iv_fapiao_add:
                currentViewId = view.getId();
                getView(R.id.area_take_photo).setVisibility(View.VISIBLE);
                break;
            case R.id.tv_cancel:
                getView(R.id.area_take_photo).setVisibility(View.GONE);
                break;
            case R.id.tv_paizhao:
                // The camera starts only after both camera and storage permissions are granted
                // under request code 3; a denial only shows a toast.
                AppPermissionUtil.requestPermission(this, new AppPermissionUtil.OnPermissionResult() {
                    @Override
                    public void onGranted(int requestCode, List<String> perms) {
                        if (requestCode == 3) {
                            TakePictureZJActivity.launch(0, currentViewId == R.id.iv_fapiao_add ? "发票照片" : "合格证照片", AddServiceFJDCActivity.this);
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
                }, 3, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.tv_xiangce:
                getView(R.id.area_take_photo).setVisibility(View.GONE);
                // The gallery pick returns through onActivityResult under code 10003.
                PhotoPickerActivity.launch(this, 1, false, new ArrayList());
                break;
            case R.id.tv_zhizaochangshang:
                if (mPinpaiXinghaoChangshang == null) {
                    showLoadingDialog();
                    getPinpaixinghao();
                } else {
                    Intent intent = new Intent(this, ChangShangListActivity.class);
                    DATA_CHANGSAHNG = mPinpaiXinghaoChangshang.optString("producer_category_list");
                    startActivity(intent);
                }

                break;
            case R.id.tv_xinghao:
                if (mPinpaiXinghaoChangshang == null) {
                    showLoadingDialog();
                    getPinpaixinghao();
                } else {
                    Intent intent2 = new Intent(this, XinghaoListActivity.class);
                    DATA_XINGHAO = mPinpaiXinghaoChangshang.optString("model_list");
                    startActivity(intent2);
                }

                break;
            // Validation runs in screen order and stops at the first failure with a toast; each
            // break leaves the switch without sending anything.
            case R.id.tv_sure:
                String no_vehicle_id = et_zcblhlw.getText().toString().toUpperCase();

                // When required, the value must be exactly six characters; when optional, it may
                // be empty, but a value like "AB12" (length 4) is still rejected.
                if (n_hlw) {
                    if (TextUtils.isEmpty(no_vehicle_id) || no_vehicle_id.length() != 6) {
                        ToastUtil.showToast("请输入整车编码后六位");
                        break;
                    }
                } else {
                    if (!TextUtils.isEmpty(no_vehicle_id)) {
                        if (no_vehicle_id.length() != 6) {
                            ToastUtil.showToast("请输入整车编码后六位");
                            break;
                        }
                    }
                }

                // Either a server URL or a local file satisfies the photo requirement.
                if (TextUtils.isEmpty(fileHegezhengUrl) && fileHegezheng == null && n_hgzzp) {
                    ToastUtil.showToast("请添加电动自行车产品合格证照片");
                    break;
                }

                String no_vehicle_code = et_zcbl.getText().toString().toUpperCase();
                if (n_zcbm) {
                    if (TextUtils.isEmpty(no_vehicle_code)) {
                        ToastUtil.showToast("请输入整车编码");
                        break;
                    }
                }

                // Manufacturer, brand and model are read from their text views, which
                // upContentView presets and onResume overwrites after a pick.
                String producer_name = getTextView(R.id.tv_zhizaochangshang).getText().toString();
                if (n_zzcs) {
                    if (TextUtils.isEmpty(producer_name)) {
                        ToastUtil.showToast("请选择制造厂商");
                        break;
                    }
                }

                String brand_name = getTextView(R.id.tv_pinpai).getText().toString();
                if (n_pp) {
                    if (TextUtils.isEmpty(brand_name)) {
                        ToastUtil.showToast("请选择品牌");
                        break;
                    }
                }

                String model_name = getTextView(R.id.tv_xinghao).getText().toString();
                if (n_xh) {
                    if (TextUtils.isEmpty(model_name)) {
                        ToastUtil.showToast("请选择型号");
                        break;
                    }
                }

                String body_color = getEditView(R.id.et_cheshenyanse).getText().toString();
                // Each remaining check applies only when its n_ flag is set, so an optional empty
                // value is sent as an empty string.
                if (TextUtils.isEmpty(body_color) && n_csys) {
                    ToastUtil.showToast("请输入车身颜色");
                    break;
                }
                String contact_phone = getEditView(R.id.et_lianxidianhua).getText().toString();
                if (TextUtils.isEmpty(contact_phone) && n_lxdh) {
                    ToastUtil.showToast("请输入联系电话");
                    break;
                }

                // As with the certificate photo, either form of invoice photo counts.
                if (TextUtils.isEmpty(fileFapiaoUrl) && fileFapiao == null && n_fpzp) {
                    ToastUtil.showToast("请添加发票照片");
                    break;
                }
                // Only photos taken in this session are attached; a photo kept from the server is
                // not sent again.
                List<MediaParams> mediaParamsList = new ArrayList<>();
                if (fileFapiao != null) {
                    mediaParamsList.add(new MediaParams("invoice_photo", fileFapiao));
                }
                if (fileHegezheng != null) {
                    mediaParamsList.add(new MediaParams("certificate_photo", fileHegezheng));
                }
                // A successful reply to 4098 closes the screen in onSuccess.
                showLoadingDialog();
                SendUtil.postFileCGS(4098, CheguansuoUrl.ADD_NoVehicleInfo, this,
                        mediaParamsList,
                        "no_vehicle_id", no_vehicle_id,
                        "no_vehicle_code", no_vehicle_code,
                        "producer_name", producer_name,
                        "brand_name", brand_name,
                        "model_name", model_name,
                        "body_color", body_color,
                        "contact_phone", contact_phone
                );
                break;
        }
    }

    /**
     * Shows any manufacturer, brand or model choice stored in CGSLogicUtils when the screen comes
     * back to the foreground, replacing the server preset.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (CGSLogicUtils.FJD_CAHNGSHANG != null) {
            iniTextView(R.id.tv_zhizaochangshang, CGSLogicUtils.FJD_CAHNGSHANG.getProducer_name());
        }
        if (CGSLogicUtils.FJD_PINPAI != null) {
            iniTextView(R.id.tv_pinpai, CGSLogicUtils.FJD_PINPAI.getBrand_name());
        }
        if (CGSLogicUtils.FJD_XINGHAO != null) {
            iniTextView(R.id.tv_xinghao, CGSLogicUtils.FJD_XINGHAO.getModel_name());
        }
    }

    /**
     * Request 4099 takes no parameters; its reply fills mPinpaiXinghaoChangshang.
     */
    private void getPinpaixinghao() {
        postCGS(4099, "https://service.example/cgsfront/cgs/getBrandModelProducer");
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled camera or gallery, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // photo taken with the camera
            case TakePictureZJActivity.TAKE_PICTURE: {
                String photoPath = data.getStringExtra("picture");
                setPicture(photoPath);
                break;
            }
            // photo chosen from the gallery
            case 10003: {
                // Only the first selected image is used; an empty or missing list leaves the slot
                // unchanged.
                ArrayList<ImageInfo> pickSelectedList = (ArrayList<ImageInfo>) data.getSerializableExtra("photoPickSelectedList");
                if (pickSelectedList != null && pickSelectedList.size() > 0) {
                    String photoPath = pickSelectedList.get(0).getPath();
                    setPicture(photoPath);
                }
                break;
            }
        }
    }

    /**
     * Stores the path as a local File for the slot named by currentViewId and shows the thumbnail
     * and delete button; if the id is neither add button, nothing changes.
     */
    private void setPicture(String photoPath) {
        switch (currentViewId) {
            case R.id.iv_hegezheng_add:
                fileHegezheng = new File(photoPath);
                getView(R.id.iv_hegezheng_add).setVisibility(View.GONE);
                // setImageUrl returns the view it loaded into, so visibility is set on the same
                // thumbnail.
                ImageUrlUtils.setImageUrl(photoPath, (ImageView) getView(R.id.iv_hegezheng_picture)).setVisibility(View.VISIBLE);
                getImageView(R.id.iv_del_hegezheng).setVisibility(View.VISIBLE);
                break;
            case R.id.iv_fapiao_add:
                fileFapiao = new File(photoPath);
                ImageUrlUtils.setImageUrl(photoPath, (ImageView) getView(R.id.iv_fapiao_picture)).setVisibility(View.VISIBLE);
                getImageView(R.id.iv_del_fapiao).setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * The action code tells which of the three requests replied.
     */
    @Override
    public void onSuccess(int action, JSONObject object) {
        super.onSuccess(action, object);
        switch (action) {
            // A null reply leaves every field area hidden, as the layout is only revealed by
            // upContentView.
            case 4097:
                if (object != null) {
                    JSONArray array = object.optJSONArray("data");
                    upContentView(array);
                }
                break;
            case 4098:
                finish();
                break;
            // A null reply keeps the catalog null, so picker taps keep refetching.
            case 4099:
                if (object != null) {
                    mPinpaiXinghaoChangshang = object.optJSONObject("data");
                }
                break;
        }
    }

    /**
     * Hides every area first so that only the types listed by the server are shown; the order of
     * the array does not matter because each type is matched by name.
     */
    private void upContentView(JSONArray array) {
        getView(R.id.area_zcbmhlw).setVisibility(View.GONE);
        getView(R.id.area_hgzzp).setVisibility(View.GONE);

        getView(R.id.area_zcbm).setVisibility(View.GONE);
        getView(R.id.area_zzcs).setVisibility(View.GONE);
        getView(R.id.area_pp).setVisibility(View.GONE);
        getView(R.id.area_xh).setVisibility(View.GONE);
        getView(R.id.area_csys).setVisibility(View.GONE);
        getView(R.id.area_lxdh).setVisibility(View.GONE);
        getView(R.id.area_fapiaozp).setVisibility(View.GONE);

        // A malformed entry only logs its error, and the loop goes on with the rest of the
        // entries.
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                int is_need = object.optInt("is_need");
                String type = object.optString("type");
                String value = object.optString("value");

                if (TextUtils.equals("noVehicleNo", type)) {
                    // For example, {"type":"bodyColor","is_need":1,"value":""} shows the body
                    // colour area empty and makes that input required in tv_sure.
                    n_hlw = (is_need == 1) ? true : false;
                    et_zcblhlw.setText(value);
                    getView(R.id.area_zcbmhlw).setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("certificatePhoto", type)) {
                    n_hgzzp = (is_need == 1) ? true : false;
                    // A non-empty value is treated as an existing image URL: the thumbnail is
                    // shown and the add button is hidden, as if a photo were already chosen.
                    if (!TextUtils.isEmpty(value)) {
                        fileHegezhengUrl = value;
                        ImageUrlUtils.setImageUrl(value, (ImageView) getView(R.id.iv_hegezheng_picture)).setVisibility(View.VISIBLE);
                        getImageView(R.id.iv_del_hegezheng).setVisibility(View.VISIBLE);
                        getView(R.id.iv_hegezheng_add).setVisibility(View.GONE);
                    }
                    getView(R.id.area_hgzzp).setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("noVehicleCode", type)) {
                    n_zcbm = (is_need == 1) ? true : false;
                    iniTextView(R.id.et_zcbl, value);
                    getView(R.id.area_zcbm).setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("producerName", type)) {
                    n_zzcs = (is_need == 1) ? true : false;
                    getView(R.id.area_zzcs).setVisibility(View.VISIBLE);
                    iniTextView(R.id.tv_zhizaochangshang, value);
                } else if (TextUtils.equals("brandName", type)) {
                    n_pp = (is_need == 1) ? true : false;
                    iniTextView(R.id.tv_pinpai, value);
                    getView(R.id.area_pp).setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("modelName", type)) {
                    n_xh = (is_need == 1) ? true : false;
                    iniTextView(R.id.tv_xinghao, value);
                    getView(R.id.area_xh).setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("bodyColor", type)) {
                    n_csys = (is_need == 1) ? true : false;
                    iniEditView(R.id.et_cheshenyanse, value);
                    getView(R.id.area_csys).setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("contactPhone", type)) {
                    n_lxdh = (is_need == 1) ? true : false;
                    // An empty preset falls back to the phone number from ConfigManager.
                    if (TextUtils.isEmpty(value)) {
                        iniEditView(R.id.et_lianxidianhua, ConfigManager.getPhone());
                    } else {
                        iniEditView(R.id.et_lianxidianhua, value);
                    }
                    getView(R.id.area_lxdh).setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("invoicePhoto", type)) {
                    n_fpzp = (is_need == 1) ? true : false;

                    if (!TextUtils.isEmpty(value)) {
                        fileFapiaoUrl = value;
                        ImageUrlUtils.setImageUrl(value, (ImageView) getView(R.id.iv_fapiao_picture)).setVisibility(View.VISIBLE);
                        getImageView(R.id.iv_del_fapiao).setVisibility(View.VISIBLE);
                    }
                    getView(R.id.area_fapiaozp).setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Catalog strings handed to the picker screens; they are static, so they outlive a single
     * launch until onDestroy clears them.
     */
    public static String DATA_PINPAI;
    public static String DATA_CHANGSAHNG;
    public static String DATA_XINGHAO;

    /**
     * Drops the shared catalog strings when this screen is destroyed so that they do not linger in
     * static fields.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        DATA_PINPAI = null;
        DATA_CHANGSAHNG = null;
        DATA_XINGHAO = null;
    }
}
