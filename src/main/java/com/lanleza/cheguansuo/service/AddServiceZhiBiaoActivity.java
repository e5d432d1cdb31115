/*
 * Shows a vehicle application form whose fields, prefilled values and required flags come from a
 * server response, lets the user attach one front-page photo by camera or album, and posts the
 * entered values with any new photo. findViewById starts the form request (task 4097), and
 * onSuccess hands its data to upContentView, which sets the need_* flags that the tv_sure branch
 * of onClick checks. A picked photo reaches setPicture through onActivityResult and is kept only
 * when currentViewId was set by tapping the portrait slot. A successful submit (task 4098) shows
 * the server message and finishes the activity.
 */
package com.lanleza.cheguansuo.service;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.common.util.MediaParams;
import com.common.util.SendUtil;
import com.common.util.ToastUtil;
import com.common.widget.CarnoInputView;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.PhotoPickerActivity;
import com.lanleza.cheguansuo.bean.ImageInfo;
import com.lanleza.cheguansuo.bean.NeedMsgBean;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.cheguansuo.util.PopShowCamera;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.suishoupai.PhotoPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddServiceZhiBiaoActivity extends BaseActivity {

  private LinearLayout mContentView;
  /**
   * Parsed from the form response's "images" and "infoList" arrays; only the first image entry is
   * ever read.
   */
  private List<NeedMsgBean> mInfoImages;
  private List<NeedMsgBean> mInfoBeans;
  /**
   * Set only when the first image entry exists; stays false if the images list is empty or
   * missing, so no photo is then required.
   */
  private boolean need_pic_f;
  private int mMarginLine;
  /**
   * Photo chosen in this session; when set it is uploaded and is previewed in preference to the
   * server photo in idCardPhotoP.
   */
  private File fileFront;
  private String idCardPhotoN;
  /**
   * Server-side photo value from the form response; when non-empty it meets the photo requirement
   * without a new upload.
   */
  private String idCardPhotoP;
  private PopShowCamera popShowCamera;
  /**
   * Last tapped photo slot; starts at 0, so a picture result arriving before any slot tap is
   * ignored by setPicture.
   */
  private int currentViewId;
  /**
   * All required flags default to false and are only set by upContentView, so before the form
   * loads no text field is validated.
   */
  private boolean need_zbbh;
  private boolean need_zblx;
  private boolean need_cph;
  private boolean need_clsbdm;
  private boolean need_sxrxm;
  private boolean need_sxrsfzh;
  private boolean need_jsrxm;
  private boolean need_jsrsfzh;
  /**
   * Created on the first tap of the plate field and reused afterwards.
   */
  private CarnoInputView carnoInputView;

  public static void launch(Activity activity) {
    activity.startActivity(new Intent(activity, AddServiceZhiBiaoActivity.class));
  }

  @Override public void setContentView() {
    setColorStatus("#000000");
    setContentView(R.layout.cheguansuo_activity_add_service_zhibiao);
  setBgWhite();
    popShowCamera = new PopShowCamera(this, this);
  }

  @Override public void findViewById() {
    settTitle("车辆变更或转移申请");
    iniTextView(R.id.tv_sqrxm, ConfigManager.getString("CGS_USER_NAME"));
    iniTextView(R.id.tv_sqrsfz, ConfigManager.getString("CGS_USER_ID"));
    mContentView = (LinearLayout) getView(R.id.area_content);
    // Both areas stay INVISIBLE, keeping their space, until upContentView decides to show them or
    // remove them with GONE.
    mContentView.setVisibility(View.INVISIBLE);
    getView(R.id.area_picture).setVisibility(View.INVISIBLE);
    // Vertical margin used above and below each divider built by getLine.
    mMarginLine = AppUtils.dip2px(10);
    // Task code 4097 routes the response to the form-building branch of onSuccess.
    postCGS(4097,
        "https://cgs.example/cgsfront/business/getVehicleIndexForm", "business_id",
        CGSLogicUtils.BUSINESS_BEAN.getBusinessId());
  }

  @Override public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
      case R.id.iv_renxiang:
        // The delete icon's visibility marks whether the slot holds a photo: if it does, the tap
        // previews it; otherwise it opens the camera/album popup.
        if (getView(R.id.iv_del_pic_renxiang).getVisibility() == View.VISIBLE) {
          //预览照片
          PhotoPreviewActivity.launch(this, 0,
              (fileFront != null) ? fileFront.getAbsolutePath() : idCardPhotoP, null);
        } else {
          //获取相片
          popShowCamera.showAsDropDown(getView(R.id.title));
          // Recorded so that the photo returned later is assigned to this slot in setPicture.
          currentViewId = view.getId();
        }
        break;
      case R.id.tv_camera_pop://拍照
        popShowCamera.dismiss();
        // Permissions are requested first; the capture screen opens only once they are granted.
        openCameraDiy("申请表照片");
        break;
      case R.id.tv_album_pop://从相册中选取一张图片
        popShowCamera.dismiss();
        // The chosen image comes back through onActivityResult.
        PhotoPickerActivity.launch(this, 1, false, new ArrayList<>());
        break;
      case R.id.iv_del_pic_guohui:// 删除国徽
        // This branch also clears fileFront, the field the portrait slot uploads, so any photo
        // picked in this session is dropped.
        fileFront = null;
        idCardPhotoN = null;
        ImageUrlUtils.setGildeImageUrl(null, (ImageView) getView(R.id.iv_guohui),
            R.mipmap.cgs_camera_bg);
        view.setVisibility(View.GONE);
        break;
      case R.id.iv_del_pic_renxiang://删除人像
        // With fileFront and idCardPhotoP both null, a submit fails with a toast while need_pic_f
        // is true.
        fileFront = null;
        idCardPhotoP = null;
        ImageUrlUtils.setGildeImageUrl(null, (ImageView) getView(R.id.iv_renxiang),
            R.mipmap.cgs_camera_bg);
        view.setVisibility(View.GONE);
        break;
      case R.id.tv_sure:
        // Each value is null when its view is not found; TextUtils.isEmpty treats null as empty,
        // so a required field without a view fails validation.
        String zbbh = (getView(R.id.et_zbbh) == null) ? null
            : ((EditText) getView(R.id.et_zbbh)).getText().toString().trim();
        String zblx = (getTextView(R.id.tv_zblx) == null) ? null
            : getTextView(R.id.tv_zblx).getText().toString().trim();
        String cphStr = (getTextView(R.id.tv_cph) == null) ? null
            : getTextView(R.id.tv_cph).getText().toString().trim();
        String clsbdmStr = (getTextView(R.id.et_clsbdm) == null) ? null
            : getTextView(R.id.et_clsbdm).getText().toString().trim();
        String ownerNameStr = (getTextView(R.id.tv_sqrxm) == null) ? null
            : getTextView(R.id.tv_sqrxm).getText().toString().trim();
        String ownerIDStr = (getTextView(R.id.tv_sqrsfz) == null) ? null
            : getTextView(R.id.tv_sqrsfz).getText().toString().trim();
        String jsrxmStr = (getTextView(R.id.et_jsrxm) == null) ? null
            : getTextView(R.id.et_jsrxm).getText().toString().trim();
        String jsrsfzStr = (getTextView(R.id.et_jsrsfz) == null) ? null
            : getTextView(R.id.et_jsrsfz).getText().toString().trim();

        // Checks run in this fixed order, and only the first failing one shows its toast before
        // the submit is abandoned.
        if (need_zbbh && TextUtils.isEmpty(zbbh)) {
          ToastUtil.showToast("请补充申请表编号信息");
          return;
        }
        if (need_zblx && TextUtils.isEmpty(zblx)) {
          ToastUtil.showToast("请补充申请类型信息");
          return;
        }
        if (need_cph && TextUtils.isEmpty(cphStr)) {
          ToastUtil.showToast("请补充车牌号信息");
          return;
        }
        if (need_clsbdm && TextUtils.isEmpty(clsbdmStr)) {
          ToastUtil.showToast("请补充车辆识别代码信息");
          return;
        }
        if (need_sxrxm && TextUtils.isEmpty(ownerNameStr)) {
          ToastUtil.showToast("请补充申请人姓名信息");
          return;
        }
        if (need_sxrsfzh && TextUtils.isEmpty(ownerIDStr)) {
          ToastUtil.showToast("请补充申请人身份证信息");
          return;
        }
        if (need_jsrxm && TextUtils.isEmpty(jsrxmStr)) {
          ToastUtil.showToast("请补充接收人姓名信息");
          return;
        }
        if (need_jsrsfzh && TextUtils.isEmpty(jsrsfzStr)) {
          ToastUtil.showToast("请补充接收人身份证号信息");
          return;
        }
        // Photo rule: a newly picked file is sent as "image_front"; if none was picked, an
        // existing server photo passes with an empty media list; a required photo with neither
        // stops here.
        List<MediaParams> mediaParamses = new ArrayList<>();
        if (fileFront != null) {
          mediaParamses.add(new MediaParams("image_front", fileFront));
        } else if (TextUtils.isEmpty(idCardPhotoP) && need_pic_f) {
          AppUtils.showNewToast("请补充正页信息");
          return;
        }
        // The dialog is shown before the upload; the response arrives in onSuccess under task code
        // 4098.
        this.showLoadingDialog();
        // The form number is posted under both "indexCode" and "value_zbbh"; the type, applicant
        // name and applicant ID are validated above but are not among the posted parameters.
        SendUtil.postFileCGS(4098, "https://cgs.example/cgsfront/user/updateVehicleIndex", this,
            mediaParamses,
            "indexCode", zbbh, //申请表编号
            "value_zbbh", zbbh, //申请表编号
            "carIdNo", clsbdmStr, //车辆识别代码
            "licenseNo", cphStr, "changerName", jsrxmStr, "changerIdNo", jsrsfzStr);
        break;
      case R.id.tv_cph:
        TextView tvCPH = (TextView) view;

        // The plate keyboard and its key data are set up only once; later taps just reload the
        // current text into it.
        if (carnoInputView == null) {
          //车牌号输入键盘
          carnoInputView = new CarnoInputView(this, R.id.area_carNO, tvCPH);
          ImageUrlUtils.setLocalGig(getImageView(R.id.iv_course), R.mipmap.iv_coursor);
          initCarNO();
        }
        carnoInputView.setCarNO(tvCPH.getText().toString());
        // The system keyboard is hidden so it does not cover the custom plate keyboard opened
        // next.
        AppUtils.hideKeyboard(this);
        carnoInputView.setContentView(0);
        break;
    }
  }

  private void openCameraDiy(final String title) {
    // Storage and camera are requested together under request code 3; only that code launches the
    // capture screen, and any denial shows a toast.
    AppPermissionUtil.requestPermission(this, new AppPermissionUtil.OnPermissionResult() {
      @Override public void onGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
          case 3:
            TakePictureZJActivity.launch(0, title,
                AddServiceZhiBiaoActivity.this);
            break;
        }
      }

      @Override public void onDenied(int requestCode, List<String> perms) {
        ToastUtil.showToast(AddServiceZhiBiaoActivity.this, "请您授权应用权限");
      }

      @Override public void onAlwaysDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
          case 3:
            ToastUtil.showToast(AddServiceZhiBiaoActivity.this, "请您授权应用权限");
            break;
        }
      }
    }, 3, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode,
      @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results that are not RESULT_OK, such as a cancelled capture, leave the current photo state
    // unchanged.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        // TAKE_PICTURE returns a single path under "picture". Code 10003 returns a list of
        // ImageInfo, and only its first item is used; an empty or missing list changes nothing.
        case TakePictureZJActivity.TAKE_PICTURE:
          setPicture(data.getStringExtra("picture"));
          break;
        case 10003:
          ArrayList<ImageInfo> photoPickSelectedList =
              (ArrayList<ImageInfo>) data.getSerializableExtra("photoPickSelectedList");
          if (photoPickSelectedList != null && photoPickSelectedList.size() > 0) {
            setPicture(photoPickSelectedList.get(0).getPath());
          }
          break;
      }
    }
  }

  private void setPicture(String idPath) {
    // Only the portrait slot is handled; for any other currentViewId the path is ignored.
    if (currentViewId == R.id.iv_renxiang) {
      // Replaces any earlier pick; submit uploads this file and the preview prefers it over
      // idCardPhotoP.
      fileFront = new File(idPath);
      ImageUrlUtils.setImageUrl(idPath, (ImageView) getView(R.id.iv_renxiang));
      getImageView(R.id.iv_del_pic_renxiang).setVisibility(View.VISIBLE);
    }
  }

  @Override public void onSuccess(int taskcode, JSONObject response) {
    super.onSuccess(taskcode, response);
    switch (taskcode) {
      case 4098:
        AppUtils.showNewToast(response.optString("message"));
        // The screen closes right after the server message is shown.
        finish();
        break;
      case 4097:
        JSONObject jsonObject = response.optJSONObject("data");
        // When "data" is missing the content and photo areas stay invisible and a toast is shown.
        if (jsonObject != null) {
          upContentView(jsonObject);
        } else {
          ToastUtil.showToast("获取申请类型信息异常");
        }
        break;
    }
  }

  private void upContentView(JSONObject response) {
    mInfoImages =
        JSON.parseArray(response.optString("images"), NeedMsgBean.class);
    mInfoBeans = JSON.parseArray(response.optString("infoList"), NeedMsgBean.class);
    // The first image entry drives the photo area: is_need 1 shows it and preloads any server
    // value into idCardPhotoP and the slot; otherwise the area is removed.
    if (mInfoImages != null && mInfoImages.size() != 0) {
      NeedMsgBean needMsgBean = mInfoImages.get(0);
      if (needMsgBean.getIs_need() == 1) {
        need_pic_f = true;
        getView(R.id.area_picture).setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(needMsgBean.getValue())) {
          idCardPhotoP = needMsgBean.getValue();
          ImageUrlUtils.setImageUrl(needMsgBean.getValue(), (ImageView) getView(R.id.iv_renxiang));
          getImageView(R.id.iv_del_pic_renxiang).setVisibility(View.VISIBLE);
        }
      } else {
        need_pic_f = false;
        getView(R.id.area_picture).setVisibility(View.GONE);
      }
    } else {
      getView(R.id.area_picture).setVisibility(View.GONE);
    }
    // The section views are looked up before the container is cleared so they can be added back in
    // the order the server lists them.
    View view_zbbh = findViewById(R.id.area_zbbh);
    View view_zblx = findViewById(R.id.area_zblx);
    View view_cph = findViewById(R.id.area_cph);
    View view_clsbdm = findViewById(R.id.area_clsbdm);
    View view_sqrxm = findViewById(R.id.area_sqrxm);
    View view_sqrsfz = findViewById(R.id.area_sqrsfz);
    View view_jsrxm = findViewById(R.id.area_jsrxm);
    View view_jsrsfz = findViewById(R.id.area_jsrsfz);

    mContentView.removeAllViews();
    // The bold heading is always the container's first child.
    mContentView.addView(getTextView());
    if (mInfoBeans != null && mInfoBeans.size() > 0) {
      int index = 0;
      // Each entry with a known type moves its section into the container, prefills its value and
      // sets its required flag; if a type repeats, the later entry's flag wins.
      for (NeedMsgBean needMsgBean : mInfoBeans) {
        if (TextUtils.equals(needMsgBean.getType(), "indexCode")) {
          mContentView.addView(view_zbbh);
          ((EditText) view_zbbh.findViewById(R.id.et_zbbh)).setText(needMsgBean.getValue());
          if (needMsgBean.getIs_need() == 1) {
            need_zbbh = true;
          } else {
            need_zbbh = false;
          }
        } else if (TextUtils.equals(needMsgBean.getType(), "indexType")) {
          mContentView.addView(view_zblx);
          ((TextView) view_zblx.findViewById(R.id.tv_zblx)).setText(needMsgBean.getValue());
          if (needMsgBean.getIs_need() == 1) {
            need_zblx = true;
          } else {
            need_zblx = false;
          }
        } else if (TextUtils.equals(needMsgBean.getType(), "licenseNo")) {
          mContentView.addView(view_cph);
          ((TextView) view_cph.findViewById(R.id.tv_cph)).setText(needMsgBean.getValue());
          if (needMsgBean.getIs_need() == 1) {
            need_cph = true;
          } else {
            need_cph = false;
          }
        } else if (TextUtils.equals(needMsgBean.getType(), "carIdNo")) {
          mContentView.addView(view_clsbdm);
          ((EditText) view_clsbdm.findViewById(R.id.et_clsbdm)).setText(needMsgBean.getValue());
          if (needMsgBean.getIs_need() == 1) {
            need_clsbdm = true;
          } else {
            need_clsbdm = false;
          }
        } else if (TextUtils.equals(needMsgBean.getType(), "ownerName")) {
          mContentView.addView(view_sqrxm);
          ((TextView) view_sqrxm.findViewById(R.id.tv_sqrxm)).setText(needMsgBean.getValue());
          if (needMsgBean.getIs_need() == 1) {
            need_sxrxm = true;
          } else {
            need_sxrxm = false;
          }
        } else if (TextUtils.equals(needMsgBean.getType(), "ownerIdNo")) {
          mContentView.addView(view_sqrsfz);
          ((TextView) view_sqrsfz.findViewById(R.id.tv_sqrsfz)).setText(needMsgBean.getValue());
          if (needMsgBean.getIs_need() == 1) {
            need_sxrsfzh = true;
          } else {
            need_sxrsfzh = false;
          }
        } else if (TextUtils.equals(needMsgBean.getType(), "changerName")) {
          mContentView.addView(view_jsrxm);
          ((EditText) view_jsrxm.findViewById(R.id.et_jsrxm)).setText(needMsgBean.getValue());
          if (needMsgBean.getIs_need() == 1) {
            need_jsrxm = true;
          } else {
            need_jsrxm = false;
          }
        } else if (TextUtils.equals(needMsgBean.getType(), "changerIdNo")) {
          mContentView.addView(view_jsrsfz);
          ((EditText) view_jsrsfz.findViewById(R.id.et_jsrsfz)).setText(needMsgBean.getValue());
          if (needMsgBean.getIs_need() == 1) {
            need_jsrsfzh = true;
          } else {
            need_jsrsfzh = false;
          }
        }

        // Dividers go between entries but not after the last: with 3 entries, lines follow index 0
        // and 1 only, since 1 < 2 but 2 is not. Entries of unknown type still get a divider.
        if (index < mInfoBeans.size() - 1) mContentView.addView(getLine());
        index++;
      }
      // The container is shown only when infoList has at least one entry.
      mContentView.setVisibility(View.VISIBLE);
    } else {
      mContentView.setVisibility(View.GONE);
    }
  }

  /**
   * Builds a full-width divider 1dp high with mMarginLine above and below it.
   */
  private View getLine() {
    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            AppUtils.dip2px(this, 1.0f));
    layoutParams.setMargins(0, mMarginLine, 0, mMarginLine);
    View view = new View(this);
    view.setLayoutParams(layoutParams);
    view.setBackgroundColor(getResources().getColor(R.color.bg_layout));
    return view;
  }

  private TextView getTextView() {
    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    TextView textView = new TextView(this);
    textView.setLayoutParams(layoutParams);
    // The margin is set on the same params object already given to the view, so it still takes
    // effect.
    layoutParams.setMargins(0, 0, 0, AppUtils.dip2px(20));
    textView.setTextSize(16f);

    //设置属性
    textView.setText("申请表信息");
    textView.getPaint().setFakeBoldText(true);
    textView.setTextColor(getResources().getColor(R.color.color_333333));

    return textView;
  }

  private void initCarNO() {
    // Posted to the title view so the asset read and keyboard setup run on the UI thread after the
    // current layout pass.
    getView(R.id.title).post(new Runnable() {
      @Override public void run() {
        // Plate keyboard data comes from the bundled carNo.json asset.
        String data = FileCacheUtil.getAssetValue(AddServiceZhiBiaoActivity.this, "carNo.json");
        try {
          JSONObject jsonObject = new JSONObject(data).optJSONObject("data");
          if (jsonObject != null) {
            JSONArray keyboard = jsonObject.optJSONArray("Keyboard");
            JSONArray licenseAbnormal = jsonObject.optJSONArray("licenseAbnormal");
            //初始化carNO数据
            carnoInputView.setData(keyboard, licenseAbnormal);
            //设置底部tab选项
            carnoInputView.setBottomText(4);
          }
        } catch (JSONException e) {
          // Malformed JSON is only logged, which leaves the plate keyboard without key data.
          e.printStackTrace();
        }
      }
    });
  }
}
