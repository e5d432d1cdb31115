/*
 * Builds one vehicle-licence form from a JSON array of field descriptors, collects what the user
 * enters, and turns it into request parameters. The constructor wires the tappable views and
 * pickers, then upContentView adds one row per descriptor to the content container in the order
 * received, records which fields are required and prefills their values. onClick opens the type
 * pickers, date selectors, plate input or photo chooser. The photo flow stores the tapped view id
 * and this instance's number in inherited fields, so that setPicture later writes the returned URL
 * into the right slot. getCheckValue reads every row and stops with a toast and null at the first
 * required field that is empty; otherwise it returns the object built by HttpUtils.getCGSParams.
 */
package com.lanleza.cheguansuo.gongzuotai.heyan;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.HttpUtils;
import com.common.util.ImageUrlUtils;
import com.common.util.LogAppUtil;
import com.common.util.MediaParams;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.NeedMsgBean;
import com.lanleza.cheguansuo.gongzuotai.GZTChaYanFJDCActivity;
import com.lanleza.cheguansuo.service.TakePictureZJActivity;
import com.lanleza.cheguansuo.util.PopCarType;
import com.lanleza.cheguansuo.util.PopCarUseType;
import com.lanleza.cheguansuo.util.PopTimeSelectMarry;
import com.lanleza.jinjingzheng.utils.UpperCaseTransformation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mNumber tells apart several instances on one screen: above zero it numbers the title and
 * prefixes every validation message, and it is matched against XSZ_INDEX to route photo results.
 */
public class HeyanXSZUtil extends BaseHeYan {

    private LinearLayout mContentView;
    /**
     * Required flags, each set by upContentView from a descriptor's is_need and read by
     * getCheckValue; a flag stays false for any field whose descriptor is absent from the array.
     */
    private boolean need_hphm, need_clll, need_fdjh, need_syxz,
            need_ppxh, need_clsbdm, need_zcrq, need_fzrq, need_pic_b,
            need_pic_f, need_syr;
    private EditText etFDJ, etSBM, et_ppxh;

    private PopTimeSelectMarry popTimeSelectMarry;

    /**
     * Vertical margin of each divider, 10 dp converted to pixels once when the object is created.
     */
    private int mMarginLine = AppUtils.dip2px(10);

    /**
     * Stays empty for an unnumbered instance, so its messages carry no prefix.
     */
    private String prefix = "";
    private int mNumber;
    private PopCarUseType popCarUseType;
    private PopCarType popCarType;

    /**
     * Both pickers must exist before upContentView runs, because vehicleType and useType
     * descriptors are resolved through popCarType and popCarUseType. line must not be null, since
     * upContentView calls toString on it.
     */
    public HeyanXSZUtil(View mainView, JSONArray line, int number, BaseActivity aty) {
        mMainView = mainView;
        mAty = aty;
        mNumber = number;
        iniClickView(R.id.iv_guohui_xsz);
        iniClickView(R.id.iv_renxiang_xsz);
        iniClickView(R.id.iv_del_pic_guohui_xsz);
        iniClickView(R.id.iv_del_pic_renxiang_xsz);
        iniClickView(R.id.tv_zcri);
        iniClickView(R.id.tv_fzrq);
        iniClickView(R.id.tv_hphm);
        iniClickView(R.id.tv_clll);
        iniClickView(R.id.tv_syxz);
        etFDJ = (EditText) getView(R.id.et_fadongji);
        // getCheckValue uppercases the engine number itself, whatever this display transformation
        // does.
        etFDJ.setTransformationMethod(new UpperCaseTransformation());
        etFDJ.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        popCarUseType = new PopCarUseType(mAty, getTextView(R.id.tv_syxz));
        popCarType = new PopCarType(mAty, getTextView(R.id.tv_clll));

        mContentView = (LinearLayout) getView(R.id.area_content);
        upContentView(line);
    }

    @Override
    public JSONObject getCheckValue() {
        // The prefix is built here rather than in the constructor; for example, mNumber 2 gives
        // messages such as 行驶证2-请补充号牌号码信息.
        if (mNumber > 0) {
            prefix = "行驶证" + mNumber + "-";
        }
        String userName = null, licenseNo = null, vehicleType = null,
                engineNo = null, carIdNo = null, registDate = null,
                carModel = null, carLicenseDate = null, useType = null;

        // Each value is null only when its view is absent from the layout; a present but blank
        // view gives an empty string, which TextUtils.isEmpty treats like null in the checks
        // below.
        userName = getTextView(R.id.tv_name) == null ? null : getTextView(R.id.tv_name).getText().toString().trim();
        licenseNo = getTextView(R.id.tv_hphm) == null ? null : getTextView(R.id.tv_hphm).getText().toString().trim();
        vehicleType = getTextView(R.id.tv_clll) == null ? null : getTextView(R.id.tv_clll).getText().toString().trim();
        engineNo = getView(R.id.et_fadongji) == null ? null : ((EditText) getView(R.id.et_fadongji)).getText().toString().trim().toUpperCase();
        useType = getTextView(R.id.tv_syxz) == null ? null : getTextView(R.id.tv_syxz).getText().toString();
        carModel = getView(R.id.et_ppxh) == null ? null : ((EditText) getView(R.id.et_ppxh)).getText().toString().trim();
        carIdNo = getView(R.id.et_clsbdm) == null ? null : ((EditText) getView(R.id.et_clsbdm)).getText().toString().trim();
        registDate = getTextView(R.id.tv_zcri) == null ? null : getTextView(R.id.tv_zcri).getText().toString();
        carLicenseDate = getTextView(R.id.tv_fzrq) == null ? null : getTextView(R.id.tv_fzrq).getText().toString();

        // Checks run in a fixed order and the first missing required field ends the call, so at
        // most one toast appears per call.
        if (TextUtils.isEmpty(licenseNo) && need_hphm) {
            ToastUtil.showToast(prefix + "请补充号牌号码信息");
            return null;
        }
        if (TextUtils.isEmpty(vehicleType) && need_clll) {
            ToastUtil.showToast(prefix + "请补充车辆类型信息");
            return null;
        }
        // The shown vehicle type label is swapped for the key of the NeedMsgBean kept as the
        // view's tag (upContentView sets it when prefilling); if the field is not required, or no
        // tag is set, null is sent even when text is shown.
        if (!TextUtils.isEmpty(vehicleType) && need_clll) {
            NeedMsgBean needMsgBean = (NeedMsgBean) getTextView(R.id.tv_clll).getTag();
            if (needMsgBean != null) {
                vehicleType = needMsgBean.getKey();
            } else {
                vehicleType = null;
            }
        } else {
            vehicleType = null;
        }
        if (TextUtils.isEmpty(engineNo) && need_fdjh) {
            ToastUtil.showToast(prefix + "请补充发动机号信息");
            return null;
        }
        if (TextUtils.isEmpty(useType) && need_syxz) {
            ToastUtil.showToast(prefix + "请补充使用性质信息");
            return null;
        }
        // Same label-to-key swap as for the vehicle type, with the same null result when the field
        // is optional or untagged.
        if (need_syxz && !TextUtils.isEmpty(useType)) {
            NeedMsgBean needMsgBean = (NeedMsgBean) getTextView(R.id.tv_syxz).getTag();
            if (needMsgBean != null) {
                useType = needMsgBean.getKey();
            } else {
                useType = null;
            }
        } else {
            useType = null;
        }
        if (TextUtils.isEmpty(carModel) && need_ppxh) {
            ToastUtil.showToast(prefix + "请补充品牌型号信息");
            return null;
        }
        if (TextUtils.isEmpty(carIdNo) && need_clsbdm) {
            ToastUtil.showToast(prefix + "请补充车辆识别代码信息");
            return null;
        }
        if (TextUtils.isEmpty(registDate) && need_zcrq) {
            ToastUtil.showToast(prefix + "请补充注册日期信息");
            return null;
        }
        if (TextUtils.isEmpty(carLicenseDate) && need_fzrq) {
            ToastUtil.showToast(prefix + "请补充发证日期信息");
            return null;
        }
        // Photo checks use the stored URLs rather than the image views, so a photo removed through
        // its delete icon counts as missing.
        if (TextUtils.isEmpty(carLicensePhotoP) && need_pic_f) {
            AppUtils.showNewToast(prefix + "请补充正页信息");
            return null;
        }
        if (TextUtils.isEmpty(carLicensePhotoN) && need_pic_b) {
            AppUtils.showNewToast(prefix + "请补充副页信息");
            return null;
        }


        // Parameters go in as alternating key and value arguments; mId comes from the descriptor
        // of type id.
        return HttpUtils.getCGSParams("id", mId, "userName", userName,
                "licenseNo", licenseNo, "vehicleType", vehicleType, "engineNo", engineNo, "registDatetime",
                registDate, "carModel", carModel, "carLicenseDatetime", carLicenseDate, "carIdNo", carIdNo,
                "useType", useType, "carLicensePhotoN", carLicensePhotoN, "carLicensePhotoP", carLicensePhotoP);
    }

    /**
     * Which photo view started the current pick; setPicture reads it and then resets it to -1.
     */
    private int currentViewId;

    @Override
    public void onClick(View view) {
        // These inherited fields describe the pending photo request; XSZ_INDEX records this
        // instance's number so that, with several instances on screen, only the one that started
        // the pick accepts the result.
        PICTURE_KIND = "3";
        XSZ_INDEX = mNumber;
        switch (view.getId()) {
            case R.id.iv_guohui_xsz://副页
                // A visible delete icon means a photo is already set, so tapping the image
                // previews it instead of choosing a new one.
                if (getView(R.id.iv_del_pic_guohui_xsz).getVisibility() == View.VISIBLE) {
                    showBigPicture(null, carLicensePhotoN);
                    return;
                }
                currentViewId = view.getId();
                PICTURE_NAME = "副页";
                PICTURE_TYPE = TakePictureZJActivity.TYPE_XSZ_BLACK;

                showXiangCe();
                break;
            case R.id.iv_del_pic_guohui_xsz:
                // Clearing the URL makes getCheckValue report this page as missing when it is
                // required; hiding the delete icon makes the next tap on the image choose a photo
                // again.
                carLicensePhotoN = null;
                ImageUrlUtils.setGildeImageUrl(null, (ImageView) getView(R.id.iv_guohui_xsz), R.mipmap.cgs_camera_bg);
                view.setVisibility(View.GONE);
                break;
            case R.id.iv_renxiang_xsz://正页
                if (getView(R.id.iv_del_pic_renxiang_xsz).getVisibility() == View.VISIBLE) {
                    showBigPicture(null, carLicensePhotoP);
                    return;
                }
                currentViewId = view.getId();
                PICTURE_NAME = "正页";
                PICTURE_TYPE = TakePictureZJActivity.TYPE_XSZ_FRONT;
                showXiangCe();
                break;
            case R.id.iv_del_pic_renxiang_xsz:
                carLicensePhotoP = null;
                ImageUrlUtils.setGildeImageUrl(null, (ImageView) getView(R.id.iv_renxiang_xsz), R.mipmap.cgs_camera_bg);
                view.setVisibility(View.GONE);
                break;
            case R.id.tv_clll:
                AppUtils.hideKeyboard(mAty);
                // Dropdowns are anchored to the host activity's title view.
                popCarType.showAsDropDown(mAty.getView(com.baidu.ocr.ui.R.id.title));
                break;
            // Plate entry is handed to the host, so this case needs mAty to be a
            // GZTChaYanFJDCActivity; any other activity makes the cast throw ClassCastException.
            case R.id.tv_hphm:
                ((GZTChaYanFJDCActivity) mAty).showCarnoInput((TextView) view);
                break;
            case R.id.tv_syxz:
                AppUtils.hideKeyboard(mAty);
                popCarUseType.showAsDropDown(mAty.getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_zcri:
                AppUtils.hideKeyboard(mAty);
                // A new date picker is made on each tap and bound to the text view it fills; the
                // field keeps only the latest one.
                popTimeSelectMarry = new PopTimeSelectMarry(mAty, getTextView(R.id.tv_zcri), "选择注册日期");
                popTimeSelectMarry.showAsDropDown(mAty.getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_fzrq:
                AppUtils.hideKeyboard(mAty);
                popTimeSelectMarry = new PopTimeSelectMarry(mAty, getTextView(R.id.tv_fzrq), "选择发证日期");
                popTimeSelectMarry.showAsDropDown(mAty.getView(com.baidu.ocr.ui.R.id.title));
                break;
            default:
                break;
        }
    }

    List<NeedMsgBean> mInfoImages;
    List<NeedMsgBean> mInfoBeans;
    List<MediaParams> mMediaParams;
    private String carLicensePhotoP;
    private String carLicensePhotoN;

    /**
     * Takes the URL produced after showXiangCe and ignores it unless XSZ_INDEX still equals this
     * instance's number; currentViewId then picks the page. For example, instance 1 tapping the
     * front image sets XSZ_INDEX 1 and currentViewId iv_renxiang_xsz, so the URL goes to
     * carLicensePhotoP while instance 2 skips it.
     */
    public void setPicture(String url) {
        if (mNumber == XSZ_INDEX) {
            switch (currentViewId) {
                case R.id.iv_guohui_xsz:
                    carLicensePhotoN = url;
                    ImageUrlUtils.setImageUrl(url, (ImageView) getView(R.id.iv_guohui_xsz));
                    getImageView(R.id.iv_del_pic_guohui_xsz).setVisibility(View.VISIBLE);
                    break;
                case R.id.iv_renxiang_xsz:
                    carLicensePhotoP = url;
                    ImageUrlUtils.setImageUrl(url, (ImageView) getView(R.id.iv_renxiang_xsz));
                    getImageView(R.id.iv_del_pic_renxiang_xsz).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
        // Reset even when the number did not match, so a later result with no new tap falls to the
        // default case and is dropped.
        currentViewId = -1;
    }

    /**
     * Rows come out in descriptor order, not layout order. Only required descriptors prefill their
     * value; optional ones still add their row, with the required marker hidden and the field left
     * as it was.
     */
    private void upContentView(JSONArray line) {
        if (mNumber > 0) {
            iniTextView(R.id.tv_hy_title, "行驶证" + mNumber);
        }
        // A type repeated in the array would add the same row view twice, which Android rejects
        // with IllegalStateException because the view already has a parent.
        mInfoBeans = JSON.parseArray(line.toString(), NeedMsgBean.class);
        View area_hphm = findViewById(R.id.area_hphm);
        View area_cllx = findViewById(R.id.area_cllx);
        View area_fdjh = findViewById(R.id.area_fdjh);
        View area_syr = findViewById(R.id.area_syr);
        View area_syxz = findViewById(R.id.area_syxz);
        View area_ppxh = findViewById(R.id.area_ppxh);
        View area_clsbdm = findViewById(R.id.area_clsbdm);
        View area_zcrq = findViewById(R.id.area_zcrq);
        View area_fzrq = findViewById(R.id.area_fzrq);
        View area_picture = findViewById(R.id.area_picture);
        // The area views are looked up before clearing; clearing detaches any that sit in the
        // container so they can be added again in the new order.
        mContentView.removeAllViews();

        if (mInfoBeans != null && mInfoBeans.size() > 0) {
            int pos = 0;
            for (NeedMsgBean msgBean:mInfoBeans) {
                // For descriptors id, licenseNo, vehicleType: id adds no row and leaves pos 0;
                // licenseNo adds the plate row with no divider and sets pos 1; vehicleType sees
                // childCount 1, appends its row, then a divider is inserted at index 1, giving
                // plate, divider, type.
                int childCount = mContentView.getChildCount();
                if(TextUtils.equals(msgBean.getType(), "id")){
                    mId = msgBean.getValue();
                }else if (TextUtils.equals(msgBean.getType(), "licenseNo")) {
                    LogAppUtil.Show("已添加");
                    mContentView.addView(area_hphm);
                    if (msgBean.getIs_need() == 1) {
                        need_hphm = true;
                        area_hphm.findViewById(R.id.area_hphm_need).setVisibility(View.VISIBLE);
                        iniTextView(area_hphm, R.id.tv_hphm, msgBean.getValue());
                    } else {
                        need_hphm = false;
                        area_hphm.findViewById(R.id.area_hphm_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(msgBean.getType(), "vehicleType")) {
                    mContentView.addView(area_cllx);
                    if (msgBean.getIs_need() == 1) {
                        need_clll = true;
                        area_cllx.findViewById(R.id.area_cllx_need).setVisibility(View.VISIBLE);
                        // The raw value is looked up in the picker's list; with no match the row's
                        // text and tag are left untouched, so getCheckValue sends null for this
                        // field.
                        NeedMsgBean needMsgBean = popCarType.getCarTypeBeanType(msgBean.getValue());
                        if (needMsgBean != null) {
                            iniTextView(area_cllx, R.id.tv_clll, needMsgBean.getValue()).setTag(needMsgBean);
                        }
                    } else {
                        need_clll = false;
                        area_cllx.findViewById(R.id.area_cllx_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(msgBean.getType(), "engineNo")) {
                    mContentView.addView(area_fdjh);
                    if (msgBean.getIs_need() == 1) {
                        need_fdjh = true;
                        iniEditView(area_fdjh, R.id.et_fadongji, msgBean.getValue());
                        area_fdjh.findViewById(R.id.area_fdjh_need).setVisibility(View.VISIBLE);
                    } else {
                        need_fdjh = false;
                        area_fdjh.findViewById(R.id.area_fdjh_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(msgBean.getType(), "userName")) {
                    mContentView.addView(area_syr);
                    if (msgBean.getIs_need() == 1) {
                        need_syr = true;
                        iniTextView(area_syr, R.id.tv_name, msgBean.getValue());
                        area_syr.findViewById(R.id.area_syr_need).setVisibility(View.VISIBLE);
                    } else {
                        need_syr = false;
                        area_syr.findViewById(R.id.area_syr_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(msgBean.getType(), "useType")) {
                    mContentView.addView(area_syxz);
                    if (msgBean.getIs_need() == 1) {
                        need_syxz = true;
                        NeedMsgBean needMsgBean = popCarUseType.getCarTypeBeanType(msgBean.getValue());
                        if (needMsgBean != null) {
                            iniTextView(area_syxz, R.id.tv_syxz, needMsgBean.getValue()).setTag(needMsgBean);
                        }
                        area_syxz.findViewById(R.id.area_syxz_need).setVisibility(View.VISIBLE);
                    } else {
                        need_syxz = false;
                        area_syxz.findViewById(R.id.area_syxz_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(msgBean.getType(), "carModel")) {
                    mContentView.addView(area_ppxh);
                    if (msgBean.getIs_need() == 1) {
                        need_ppxh = true;
                        area_ppxh.findViewById(R.id.area_ppxh_need).setVisibility(View.VISIBLE);
                        iniEditView(area_ppxh, R.id.et_ppxh, msgBean.getValue());
                    } else {
                        need_ppxh = false;
                        area_ppxh.findViewById(R.id.area_ppxh_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(msgBean.getType(), "carIdNo")) {
                    mContentView.addView(area_clsbdm);
                    if (msgBean.getIs_need() == 1) {
                        need_clsbdm = true;
                        iniEditView(area_clsbdm, R.id.et_clsbdm, msgBean.getValue());
                        area_clsbdm.findViewById(R.id.area_clsbdm_need).setVisibility(View.VISIBLE);
                    } else {
                        need_clsbdm = false;
                        area_clsbdm.findViewById(R.id.area_clsbdm_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(msgBean.getType(), "registDatetime")) {
                    mContentView.addView(area_zcrq);
                    if (msgBean.getIs_need() == 1) {
                        need_zcrq = true;
                        iniTextView(area_zcrq, R.id.tv_zcri, msgBean.getValue());
                        area_zcrq.findViewById(R.id.area_zcrq_need).setVisibility(View.VISIBLE);
                    } else {
                        need_zcrq = false;
                        area_zcrq.findViewById(R.id.area_zcrq_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(msgBean.getType(), "carLicenseDatetime")) {
                    mContentView.addView(area_fzrq);
                    if (msgBean.getIs_need() == 1) {
                        need_fzrq = true;
                        iniTextView(area_fzrq, R.id.tv_fzrq, msgBean.getValue());
                        area_fzrq.findViewById(R.id.area_fzrq_need).setVisibility(View.VISIBLE);
                    } else {
                        need_fzrq = false;
                        area_fzrq.findViewById(R.id.area_fzrq_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(msgBean.getType(), "carLicensePhotoP")) {
                    // Photo descriptors add no row here; continue skips the divider step, and the
                    // picture area is appended once after the loop.
                    if (msgBean.getIs_need() == 1) {
                        need_pic_f = true;
                        area_picture.setVisibility(View.VISIBLE);
                        carLicensePhotoP = msgBean.getValue();
                        if (!TextUtils.isEmpty(msgBean.getValue())) {
                            area_picture.findViewById(R.id.iv_del_pic_renxiang_xsz).setVisibility(View.VISIBLE);
                            ImageUrlUtils.setImageUrl(carLicensePhotoP, (ImageView) area_picture.findViewById(R.id.iv_renxiang_xsz));
                        }
                        continue;
                    } else {
                        need_pic_f = false;
                    }
                } else if (TextUtils.equals(msgBean.getType(), "carLicensePhotoN")) {
                    if (msgBean.getIs_need() == 1) {
                        need_pic_b = true;
                        carLicensePhotoN = msgBean.getValue();
                        if (!TextUtils.isEmpty(carLicensePhotoN)) {
                            area_picture.findViewById(R.id.iv_del_pic_guohui_xsz).setVisibility(View.VISIBLE);
                            ImageUrlUtils.setImageUrl(carLicensePhotoN, (ImageView) area_picture.findViewById(R.id.iv_guohui_xsz));
                        }
                        continue;
                    } else {
                        need_pic_b = false;
                    }
                }
                // pos counts only entries that added a field view. From the second field on, a
                // divider is placed before the field, so dividers only sit between fields.
                if (mContentView.getChildCount() > childCount) {
                    if (pos > 0) {
                        mContentView.addView(getLine(), childCount);
                    }
                    pos++;
                }
            }
            // The picture area always goes last, after a divider when at least one field row
            // exists, and only if some photo is required.
            if (need_pic_b || need_pic_f) {
                if (pos > 0) {
                    mContentView.addView(getLine());
                }
                mContentView.addView(area_picture);
            }
            mContentView.setVisibility(View.VISIBLE);
        } else {
            // An empty descriptor array hides the whole container.
            mContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Each call makes a new 1 dp full-width divider with mMarginLine above and below, because one
     * view cannot sit at two positions in the container.
     */
    private View getLine() {
        LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dip2px(mAty, 1.0F));
        lP.setMargins(0, mMarginLine, 0, mMarginLine);
        View line = new View(mAty);
        line.setLayoutParams(lP);
        line.setBackgroundColor(mAty.getResources().getColor(R.color.bg_layout));
        return line;
    }

}
