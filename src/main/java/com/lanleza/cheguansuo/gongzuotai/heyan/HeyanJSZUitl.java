/*
 * Drives the driving-licence verification form. The constructor wires click handling on the two
 * photo slots, the pickers and the sex options, then upContentView turns a JSON array of
 * NeedMsgBean entries into an ordered set of field rows, marking which are required and prefilling
 * their values. A tap either starts the photo flow for the front or back page or opens a picker
 * that writes into the row's TextView. For a photo, the tapped slot is kept in currentViewId so
 * setPicture can later store the returned path in the matching field. getCheckValue reads every
 * row back, enforces the required flags set during layout, and returns the request parameters or
 * null.
 */
package com.lanleza.cheguansuo.gongzuotai.heyan;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.HttpUtils;
import com.common.util.ImageUrlUtils;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.NeedMsgBean;
import com.lanleza.cheguansuo.service.TakePictureZJActivity;
import com.lanleza.cheguansuo.util.PopJSZType;
import com.lanleza.cheguansuo.util.PopTimeSelectMarry;
import com.lanleza.cheguansuo.util.PopYouxiaoString;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @use 驾驶证核验界面代码处理，图片初始化，点击事件处理及业务处理
 */

public class HeyanJSZUitl extends BaseHeYan {
    /**
     * Id of the photo slot tapped last. onClick sets it before the photo flow, and setPicture
     * reads it to choose which path field receives the result, then resets it to -1.
     */
    private int currentViewId;

    /**
     * Required flags are set by upContentView from each entry's is_need and read only in
     * getCheckValue; a flag stays false when its type is absent from the list. pic_b covers the
     * back page (guohui slot, driverLicensePhotoN) and pic_f the front page (renxiang slot,
     * driverLicensePhotoP).
     */
    private boolean need_pic_b;
    private boolean need_pic_f;

    /**
     * need_xb is checked against mNan rather than a text field; the other flags are checked
     * against the trimmed text of their rows.
     */
    private boolean need_cclzrq;
    private boolean need_yxqsrq;
    private boolean need_zjcx;
    private boolean need_csrz;
    private boolean need_yxqx;
    private boolean need_xb;
    private boolean need_dabh;

    List<NeedMsgBean> mInfoBeans;
    List<NeedMsgBean> mInfoImages;
    /**
     * Photo paths for the back (N) and front (P) pages. They are preloaded from the list, replaced
     * by setPicture, cleared by the delete icons and sent unchanged by getCheckValue.
     */
    private String driverLicensePhotoN;
    private String driverLicensePhotoP;
    private LinearLayout mContentView;

    /**
     * Sex choice: -1 means none, 0 the tv_nan option and 1 the tv_nv option. getCheckValue sends
     * it as "0" or "1" and leaves it out at -1.
     */
    private int mNan = -1;
    /**
     * The date picker is rebuilt on every tap; the type and validity pickers are created on first
     * use and reused.
     */
    private PopTimeSelectMarry popTimeSelectMarry;
    private PopJSZType popJSZType;
    private PopYouxiaoString popYouxiaoQI;
    /**
     * Divider margin in pixels, converted once from 10dp in the constructor.
     */
    private int mMarginLine;

    public HeyanJSZUitl(View mMainView, final JSONArray jsonArray, BaseActivity mAty) {
        this.mAty = mAty;
        this.mMainView = mMainView;
        iniClickView(R.id.iv_guohui_jsz);
        iniClickView(R.id.iv_renxiang_jsz);
        iniClickView(R.id.iv_del_pic_guohui_jsz);
        iniClickView(R.id.iv_del_pic_renxiang_jsz);
        iniClickView(R.id.tv_nan);
        iniClickView(R.id.tv_nv);
        iniClickView(R.id.tv_cclzrq);
        iniClickView(R.id.tv_birthday);
        iniClickView(R.id.tv_zjcx);
        iniClickView(R.id.tv_yxqsrz);
        iniClickView(R.id.tv_yxqx);

        // mContentView and mMarginLine must be assigned before upContentView, which clears and
        // refills this container and builds dividers with that margin.
        mContentView = (LinearLayout) getView(R.id.area_content);
        mMarginLine = AppUtils.dip2px(10);
        upContentView(jsonArray);
    }

    @Override
    public void onClick(View v) {
        // Set on every click, before the switch, whatever view was tapped.
        PICTURE_KIND = "2";
        switch (v.getId()) {
            case R.id.iv_del_pic_guohui_jsz:
                driverLicensePhotoN = null;
                ImageUrlUtils.setGildeImageUrl(null, ((ImageView) getView(R.id.iv_guohui_jsz)), R.mipmap.cgs_camera_bg);
                v.setVisibility(View.GONE);
                break;
            case R.id.iv_del_pic_renxiang_jsz:
                driverLicensePhotoP = null;
                ImageUrlUtils.setGildeImageUrl(null, ((ImageView) getView(R.id.iv_renxiang_jsz)), R.mipmap.cgs_camera_bg);
                v.setVisibility(View.GONE);
                break;
            case R.id.iv_renxiang_jsz:
                // The delete icon's visibility doubles as the "photo present" flag. When it is
                // visible, a tap previews the stored photo; otherwise the tap starts capture for
                // this slot.
                if (getView(R.id.iv_del_pic_renxiang_jsz).getVisibility() == View.VISIBLE) {
                    showBigPicture(null, driverLicensePhotoP);
                } else {
                    // Recorded so that setPicture routes the returned path to driverLicensePhotoP.
                    currentViewId = v.getId();
                    PICTURE_NAME = "正页";
                    // The page name and PICTURE_TYPE are set as a pair. They must be kept together.
                    PICTURE_TYPE = TakePictureZJActivity.TYPE_JSZ_FRONT;
                    showXiangCe();
                }
                break;
            case R.id.iv_guohui_jsz:
                if (mAty.getView(R.id.iv_del_pic_guohui_jsz).getVisibility() == View.VISIBLE) {
                    showBigPicture(null, driverLicensePhotoN);
                } else {
                    // Recorded so that setPicture routes the returned path to driverLicensePhotoN;
                    // the name and type are set together, as for the front page.
                    currentViewId = v.getId();
                    PICTURE_NAME = "副页";
                    PICTURE_TYPE = TakePictureZJActivity.TYPE_JSZ_BLACK;
                    showXiangCe();
                }
                break;
            case R.id.tv_cclzrq:
                AppUtils.hideKeyboard(mAty);
                // A new picker is created per tap and bound to the tapped TextView, where the
                // chosen date appears and is later read by getCheckValue. It is anchored below the
                // activity's title view, as are the other pickers.
                popTimeSelectMarry = new PopTimeSelectMarry(mAty, getTextView(R.id.tv_cclzrq), "选择初次领证日期");
                popTimeSelectMarry.showAsDropDown(mAty.getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_birthday:
                AppUtils.hideKeyboard(mAty);
                popTimeSelectMarry = new PopTimeSelectMarry(mAty, getTextView(R.id.tv_birthday), "选择出生日期");
                popTimeSelectMarry.showAsDropDown(mAty.getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_zjcx:
                AppUtils.hideKeyboard(mAty);
                // Created on the first tap and reused afterwards, so it stays bound to the same
                // tv_zjcx.
                if (popJSZType == null)
                    popJSZType = new PopJSZType(mAty, getTextView(R.id.tv_zjcx));
                popJSZType.showAsDropDown(mAty.getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_yxqsrz:
                AppUtils.hideKeyboard(mAty);
                popTimeSelectMarry = new PopTimeSelectMarry(mAty, getTextView(R.id.tv_yxqsrz), "选择有效起始日期");
                popTimeSelectMarry.showAsDropDown(mAty.getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_yxqx:
                AppUtils.hideKeyboard(mAty);
                // Created lazily and reused, like the vehicle-type picker.
                if (popYouxiaoQI == null)
                    popYouxiaoQI = new PopYouxiaoString(mAty, getTextView(R.id.tv_yxqx));
                popYouxiaoQI.showAsDropDown(mAty.getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_nan:
                // updateSex also writes mNan, so the value here and the one set there always
                // agree.
                mNan = 0;
                updateSex(0);
                break;
            case R.id.tv_nv:
                mNan = 1;
                updateSex(1);
                break;
        }
    }


    /**
     * Checks the required fields in a fixed order: sex, birthday, first licence date, vehicle
     * type, validity start, validity period, archive number, front photo, back photo. At the first
     * missing one it shows a toast and returns null, so a null result means nothing should be
     * submitted. Only when every check passes does it build the parameters.
     */
    @Override
    public JSONObject getCheckValue() {
        // Each value is null when its view cannot be found, otherwise the trimmed text. Name and
        // licence number are read here but have no required check.
        String name = getTextView(R.id.tv_name) == null ? null : getTextView(R.id.tv_name).getText().toString().trim();
        String ID = getTextView(R.id.tv_id) == null ? null : getTextView(R.id.tv_id).getText().toString().trim();
        String ssex = null;//未选择性别时不提交具体值
        String birthday = getTextView(R.id.tv_birthday) == null ? null : getTextView(R.id.tv_birthday).getText().toString().trim();
        String FirstCDate = getTextView(R.id.tv_cclzrq) == null ? null : getTextView(R.id.tv_cclzrq).getText().toString().trim();
        String zhunjiachexing = getTextView(R.id.tv_zjcx) == null ? null : getTextView(R.id.tv_zjcx).getText().toString().trim();
        String Validstartdate = getTextView(R.id.tv_yxqsrz) == null ? null : getTextView(R.id.tv_yxqsrz).getText().toString().trim();
        String youxiaoqixian = getTextView(R.id.tv_yxqx) == null ? null : getTextView(R.id.tv_yxqx).getText().toString().trim();
        EditText editText=(EditText) getView(R.id.et_dabh);
        String DossierCode = editText == null ? null : editText.getText().toString().trim();
        // A value of -1 means no option was tapped and no valid value was preloaded.
        if (mNan == -1 && need_xb) {
            ToastUtil.showToast("请补充性别信息");
            return null;
        }
        if (TextUtils.isEmpty(birthday) && need_csrz) {
            ToastUtil.showToast("请补充出生日期信息");
            return null;
        }
        if (TextUtils.isEmpty(FirstCDate) && need_cclzrq) {
            ToastUtil.showToast("请补充初次领证日期信息");
            return null;
        }
        if (TextUtils.isEmpty(zhunjiachexing) && need_zjcx) {
            ToastUtil.showToast("请补充准驾车型信息");
            return null;
        }
        if (TextUtils.isEmpty(Validstartdate) && need_yxqsrq) {
            ToastUtil.showToast("请补充有效起始日期信息");
            return null;
        }
        if (TextUtils.isEmpty(youxiaoqixian) && need_yxqx) {
            ToastUtil.showToast("请补充有效期限信息");
            return null;
        }

        if (TextUtils.isEmpty(DossierCode) && need_dabh) {
            ToastUtil.showToast("请补充档案编号信息");
            return null;
        }
        // The photo checks use the path fields, not the image views, so a photo removed with its
        // delete icon counts as missing.
        if (TextUtils.isEmpty(driverLicensePhotoP) && need_pic_f) {
            AppUtils.showNewToast("请补充正页信息");
            return null;
        }

        if (TextUtils.isEmpty(driverLicensePhotoN) && need_pic_b) {
            AppUtils.showNewToast("请补充副页信息");
            return null;
        }
        // For example, tapping tv_nv gives mNan 1, so "1" is sent; with no choice, ssex stays
        // null.
        if (mNan > -1) {
            ssex = String.valueOf(mNan);
        }

        // The arguments alternate key then value. mId comes from the list's "id" entry in
        // upContentView, and each photo field carries whatever path or preloaded value it holds at
        // this point.
        return HttpUtils.getCGSParams(
                "id", mId,
                "userName", name,
                "driverLicenseNo", ID,
                "archivesNo", DossierCode,
                "youxiaoqixian", youxiaoqixian,
                "zhunjiachexing", zhunjiachexing,
                "driverLicenseDate", Validstartdate,
                "birthday", birthday,
                "sex", ssex,
                "firstDriverLicenseDate", FirstCDate,
                "driverLicensePhotoP", driverLicensePhotoP,
                "driverLicensePhotoN", driverLicensePhotoN);
    }

    /**
     * Receives the path of a newly taken or chosen photo and stores it in the field for the slot
     * recorded by onClick. It then shows the photo and reveals the delete icon, so the next tap on
     * that slot previews the photo instead of capturing again.
     */
    public void setPicture(String path) {
        switch (currentViewId) {
            case R.id.iv_guohui_jsz:
                driverLicensePhotoN = path;
                ImageUrlUtils.setImageUrl(path, (ImageView) getView(R.id.iv_guohui_jsz));
                getImageView(R.id.iv_del_pic_guohui_jsz).setVisibility(View.VISIBLE);
                break;
            case R.id.iv_renxiang_jsz:
                driverLicensePhotoP = path;
                ImageUrlUtils.setImageUrl(path, (ImageView) getView(R.id.iv_renxiang_jsz));
                getImageView(R.id.iv_del_pic_renxiang_jsz).setVisibility(View.VISIBLE);
                break;
        }
        // Reset so that a later path, arriving without a fresh slot tap, matches neither case and
        // is ignored.
        currentViewId = -1;
    }


    /**
     * Marks one option as selected by swapping the left drawables of both options, and records the
     * choice in mNan. Any value other than 0 or 1 changes nothing, so mNan keeps its previous
     * value.
     */
    private void updateSex(int sex) {
        TextView nan = (TextView) mMainView.findViewById(R.id.tv_nan);
        TextView nv = (TextView) mMainView.findViewById(R.id.tv_nv);
        if (sex == 0) {//男
            mNan = 0;
            AppUtils.updateLeftView(nan, R.drawable.jjz_select_pre);
            AppUtils.updateLeftView(nv, R.drawable.jjz_select_normal);
        } else if (sex == 1) {//女
            AppUtils.updateLeftView(nan, R.drawable.jjz_select_normal);
            AppUtils.updateLeftView(nv, R.drawable.jjz_select_pre);
            mNan = 1;
        }
    }

    /**
     * Parses the entries into mInfoBeans and rebuilds the content area from them. The list order
     * becomes the row order, dividers go between rows, and the shared picture area is appended
     * last.
     */
    private void upContentView(JSONArray jsonArray) {
        mInfoBeans = JSON.parseArray(jsonArray.toString(), NeedMsgBean.class);
        View view_xm = findViewById(R.id.area_xm);
        View view_jszh = findViewById(R.id.area_jszh);
        View view_xb = findViewById(R.id.area_xb);
        View view_csri = findViewById(R.id.area_csri);
        View view_cclzrq = findViewById(R.id.area_cclzrq);
        View view_zjcx = findViewById(R.id.area_zjcx);
        View view_yxqsrz = findViewById(R.id.area_yxqsrz);
        View view_yxqx = findViewById(R.id.area_yxqx);
        View view_dabh = findViewById(R.id.area_dabh);
        View view_picture = findViewById(R.id.area_picture);
        // The row views are fetched before the container is cleared, so references to them are
        // held. Each row is re-added only when its type appears in the list, which decides the
        // rows shown and their order. A type listed twice would add the same view twice, and
        // Android rejects that with IllegalStateException.
        mContentView.removeAllViews();
        if (mInfoBeans != null && mInfoBeans.size() > 0) {
            int index = 0;
            // Each entry's type picks a row. When is_need is 1, the row's required marker is shown
            // and its value is prefilled; otherwise the marker is hidden and the row is not
            // filled.
            for (NeedMsgBean mInfoBean : mInfoBeans) {
                if (TextUtils.equals(mInfoBean.getType(), "id")) {
                    // The id entry adds no row; its value is kept in mId for submission.
                    mId = mInfoBean.getValue();
                } else if (TextUtils.equals(mInfoBean.getType(), "userName")) {
                    mContentView.addView(view_xm);
                    if (mInfoBean.getIs_need() == 1) {
                        iniTextView(view_xm, R.id.tv_name, mInfoBean.getValue());
                        view_xm.findViewById(R.id.area_xm_need).setVisibility(View.VISIBLE);
                    } else {
                        view_xm.findViewById(R.id.area_xm_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(mInfoBean.getType(), "driverLicenseNo")) {
                    mContentView.addView(view_jszh);
                    if (mInfoBean.getIs_need() == 1) {
                        iniTextView(view_jszh, R.id.tv_id, mInfoBean.getValue());
                        view_jszh.findViewById(R.id.area_jszh_need).setVisibility(View.VISIBLE);
                    } else {
                        view_jszh.findViewById(R.id.area_jszh_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(mInfoBean.getType(), "sex")) {
                    mContentView.addView(view_xb);
                    if (mInfoBean.getIs_need() == 1) {
                        need_xb = true;
                        // Integer.parseInt throws NumberFormatException on a null, empty or
                        // non-numeric value. The exception is caught, so sex stays unselected at
                        // -1 and the user must tap an option.
                        try {
                            updateSex(Integer.parseInt(mInfoBean.getValue()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        view_xb.findViewById(R.id.area_xb_need).setVisibility(View.VISIBLE);
                    } else {
                        need_xb = false;
                        view_xb.findViewById(R.id.area_xb_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(mInfoBean.getType(), "firstDriverLicenseDate")) {
                    mContentView.addView(view_cclzrq);
                    if (mInfoBean.getIs_need() == 1) {
                        need_cclzrq = true;
                        view_cclzrq.findViewById(R.id.area_cclzrq_need).setVisibility(View.VISIBLE);
                        iniTextView(view_cclzrq, R.id.tv_cclzrq, mInfoBean.getValue());
                    } else {
                        need_cclzrq = false;
                        view_cclzrq.findViewById(R.id.area_cclzrq_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(mInfoBean.getType(), "birthday")) {
                    mContentView.addView(view_csri);
                    if (mInfoBean.getIs_need() == 1) {
                        need_csrz = true;
                        iniTextView(view_csri, R.id.tv_birthday, mInfoBean.getValue());
                        view_csri.findViewById(R.id.area_csri_need).setVisibility(View.VISIBLE);
                    } else {
                        need_csrz = false;
                        view_csri.findViewById(R.id.area_csri_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(mInfoBean.getType(), "zhunjiachexing")) {
                    mContentView.addView(view_zjcx);
                    if (mInfoBean.getIs_need() == 1) {
                        need_zjcx = true;
                        iniTextView(view_zjcx, R.id.tv_zjcx, mInfoBean.getValue());
                        view_zjcx.findViewById(R.id.area_zjcx_need).setVisibility(View.VISIBLE);
                    } else {
                        need_zjcx = false;
                        view_zjcx.findViewById(R.id.area_zjcx_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(mInfoBean.getType(), "driverLicenseDate")) {
                    mContentView.addView(view_yxqsrz);
                    if (mInfoBean.getIs_need() == 1) {
                        need_yxqsrq = true;
                        iniTextView(view_yxqsrz, R.id.tv_yxqsrz, mInfoBean.getValue());
                        view_yxqsrz.findViewById(R.id.area_yxqsrz_need).setVisibility(View.VISIBLE);
                    } else {
                        need_yxqsrq = false;
                        view_yxqsrz.findViewById(R.id.area_yxqsrz_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(mInfoBean.getType(), "youxiaoqixian")) {
                    mContentView.addView(view_yxqx);
                    if (mInfoBean.getIs_need() == 1) {
                        need_yxqx = true;
                        iniTextView(view_yxqx, R.id.tv_yxqx, mInfoBean.getValue());
                        view_yxqx.findViewById(R.id.area_yxqx_need).setVisibility(View.VISIBLE);
                    } else {
                        need_yxqx = false;
                        view_yxqx.findViewById(R.id.area_yxqx_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(mInfoBean.getType(), "archivesNo")) {
                    mContentView.addView(view_dabh);
                    if (mInfoBean.getIs_need() == 1) {
                        need_dabh = true;
                        iniEditView(view_dabh, R.id.et_dabh, mInfoBean.getValue());
                        view_dabh.findViewById(R.id.area_dabh_need).setVisibility(View.VISIBLE);
                    } else {
                        need_dabh = false;
                        view_dabh.findViewById(R.id.area_dabh_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(mInfoBean.getType(), "driverLicensePhotoP")) {//正页图片
                    if (mInfoBean.getIs_need() == 1) {
                        need_pic_f = true;
                        driverLicensePhotoP = mInfoBean.getValue();
                        if (!TextUtils.isEmpty(mInfoBean.getValue())) {
                            ImageUrlUtils.setImageUrl(driverLicensePhotoP, (ImageView) view_picture.findViewById(R.id.iv_renxiang_jsz));
                            view_picture.findViewById(R.id.iv_del_pic_renxiang_jsz).setVisibility(View.VISIBLE);
                        }
                        continue;
                    } else {
                        need_pic_f = false;
                    }
                } else if (TextUtils.equals(mInfoBean.getType(), "driverLicensePhotoN")) {//副页图片
                    if (mInfoBean.getIs_need() == 1) {
                        need_pic_b = true;
                        driverLicensePhotoN = mInfoBean.getValue();
                        if (!TextUtils.isEmpty(driverLicensePhotoN)) {
                            ImageUrlUtils.setImageUrl(driverLicensePhotoN, (ImageView) view_picture.findViewById(R.id.iv_guohui_jsz));
                            view_picture.findViewById(R.id.iv_del_pic_guohui_jsz).setVisibility(View.VISIBLE);
                        }
                        continue;
                    } else {
                        need_pic_b = false;
                    }
                }
                // Adds a divider after each entry that reaches this point, except the last in the
                // list, counted by index. For example, three entries userName, sex and birthday
                // get dividers after the first two (index 0 and 1 are below 2) and none after the
                // third.
                if (index < mInfoBeans.size() - 1) {
                    mContentView.addView(getLine());
                }
                index++;
            }
            // The shared picture area is appended once, after all rows, and only when at least one
            // page is required.
            if (need_pic_b || need_pic_f)
                mContentView.addView(view_picture);
            mContentView.setVisibility(View.VISIBLE);
        } else {
            // An empty list hides the whole container.
            mContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a full-width divider 1dp high, with mMarginLine above and below it, coloured with
     * bg_layout.
     */
    private View getLine() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(mAty, 1));
        layoutParams.setMargins(0, mMarginLine, 0, mMarginLine);
        View line = new View(mAty);
        line.setLayoutParams(layoutParams);
        line.setBackgroundColor(mAty.getResources().getColor(R.color.bg_layout));
        return line;
    }

    /**
     * Builds a bold 16sp wrap-content title TextView reading "证件信息" in color_333333.
     */
    private TextView getTextView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView view = new TextView(mAty);
        view.setLayoutParams(layoutParams);
        view.setTextSize(16);
        view.setText("证件信息");
        view.getPaint().setFakeBoldText(true);
        view.setTextColor(mAty.getResources().getColor(R.color.color_333333));
        return view;
    }
}
