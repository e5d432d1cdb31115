/*
 * Builds and checks an ID-card details form from a server-supplied JSON array of field
 * descriptors. The constructor registers the tappable views and calls upContentView, which adds
 * the prebuilt rows to the content area in the order the array lists them, fills their values,
 * records which fields are required and stores the record id. onClick, onResume and setPicture
 * then update shared state (mNan, the two photo values, the ethnicity text) as the user picks sex,
 * ethnicity, dates and photos. getCheckValue reads that state back, stops at the first missing
 * required field with a toast and returns null, or otherwise packs every value into request
 * parameters.
 */
package com.lanleza.cheguansuo.gongzuotai.heyan;

import android.content.Intent;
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
import com.common.util.MediaParams;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.NeedMsgBean;
import com.lanleza.cheguansuo.service.MinZuListActivity;
import com.lanleza.cheguansuo.service.TakePictureZJActivity;
import com.lanleza.cheguansuo.util.PopTimeSelectMarry;
import com.lanleza.cheguansuo.util.PopTimeYouDay;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Works through state inherited from BaseHeYan (mAty, mMainView, mId and the PICTURE_ values),
 * which the constructor, upContentView and onClick assign before the base-class helpers use them.
 */
public class HeyanSfzUtil extends BaseHeYan {
    private PopTimeSelectMarry popTimeSelectMarry;
    private PopTimeYouDay popTimeYouDay;
    private LinearLayout mContentView;
    /**
     * Chosen sex: -1 means nothing chosen yet, 0 is the tv_nan option and 1 the tv_nv option;
     * getCheckValue sends it as the string "0" or "1", or null while it is -1.
     */
    private int mNan = -1;
    private int mMarginLine;
    //标记哪项必填
    private boolean need_sfzdi, need_bjsjzdz,
            need_pic_f, need_pic_b, need_minzu, need_csri, need_zjyxq, need_xb;
    List<NeedMsgBean> mInfoBeans;
    List<MediaParams> mediaParams;

    /**
     * Id of the photo view last tapped to pick a picture; setPicture uses it to decide which side
     * receives the result, then resets it to -1.
     */
    private int currentViewId;

    /**
     * Both photo fields hold whatever value the server sent or setPicture received, and are sent
     * unchanged as idCardPhotoN and idCardPhotoP.
     */
    private String idCardPhotoN; //国徽面
    private String idCardPhotoP ;//人像面


    public HeyanSfzUtil(View mainView, JSONArray array, BaseActivity mAty) {
        // mAty and mMainView must be set before getView and iniClickView run below, since those
        // look views up through them.
        this.mAty = mAty;
        this.mMainView = mainView;
        mContentView = (LinearLayout) getView(R.id.area_content);
        mMarginLine = AppUtils.dip2px(10);

        iniClickView(R.id.iv_guohui_sfz);
        iniClickView(R.id.iv_renxiang_sfz);
        iniClickView(R.id.iv_del_pic_guohui_sfz);
        iniClickView(R.id.iv_del_pic_renxiang_sfz);
        iniClickView(R.id.tv_nan);
        iniClickView(R.id.tv_nv);
        iniClickView(R.id.tv_minzu);
        iniClickView(R.id.tv_birthday);
        iniClickView(R.id.tv_have_date);

        // Clears the ethnicity left over from an earlier visit, so onResume only applies a value
        // picked while this form is open.
        MinZuListActivity.SELECT_VALUE = null;

        // Runs last, after every listener is registered, so rows filled from the array are already
        // wired.
        upContentView(array);
    }


    @Override
    public void onClick(View v) {
        // Set on every click, including sex and date taps, not only photo ones.
        PICTURE_KIND = "1";
        switch (v.getId()) {
            case R.id.iv_del_pic_guohui_sfz://删除国徽照片
                idCardPhotoN = null;
                ImageUrlUtils.setGildeImageUrl(idCardPhotoN, (ImageView) getView(R.id.iv_guohui_sfz), R.mipmap.cgs_camera_bg);
                // Hiding the delete button also marks the slot as empty: the photo click cases
                // below test this visibility to choose between previewing and picking.
                v.setVisibility(View.GONE);
                break;
            case R.id.iv_del_pic_renxiang_sfz://删除人像照片
                idCardPhotoP = null;
                ImageUrlUtils.setGildeImageUrl(idCardPhotoP, (ImageView) getView(R.id.iv_renxiang_sfz), R.mipmap.cgs_camera_bg);
                v.setVisibility(View.GONE);
                break;
            case R.id.iv_guohui_sfz://国徽照片
                // A visible delete button means a photo is present, so the tap opens a preview and
                // returns without touching currentViewId.
                if (getView(R.id.iv_del_pic_guohui_sfz).getVisibility() == View.VISIBLE) {
                    showBigPicture(null, idCardPhotoN);
                    return;
                }
                // Remembered so that setPicture, called later with the chosen image, stores it on
                // the emblem side.
                currentViewId = v.getId();
                PICTURE_NAME = "国徽面";
                PICTURE_TYPE = TakePictureZJActivity.TYPE_ID_BLACK;
                showXiangCe();
                break;
            case R.id.iv_renxiang_sfz://人像照片
                if (getView(R.id.iv_del_pic_renxiang_sfz).getVisibility() == View.VISIBLE) {
                    showBigPicture(null, idCardPhotoP);
                    return;
                }
                currentViewId = v.getId();

                PICTURE_NAME = "人像面";
                PICTURE_TYPE = TakePictureZJActivity.TYPE_ID_FRONT;
                showXiangCe();
                break;
            case R.id.tv_minzu://民族
                // The picked value comes back through MinZuListActivity.SELECT_VALUE and is
                // applied in onResume.
                startActivity(new Intent(mAty, MinZuListActivity.class));
                break;
            case R.id.tv_nan:
                mNan = 0;
                // updateSex sets mNan itself for 0 or 1; the assignment just above keeps the same
                // value.
                updateSex(mMainView, mNan);
                break;
            case R.id.tv_nv:
                mNan = 1;
                updateSex(mMainView, mNan);
                break;
            case R.id.tv_birthday:
                AppUtils.hideKeyboard(mAty);
                popTimeSelectMarry = new PopTimeSelectMarry(mAty, getTextView(R.id.tv_birthday), "请选择出生日期");
                // Both date popups write into the TextView passed to them and are anchored below
                // the activity title view.
                popTimeSelectMarry.showAsDropDown(mAty.getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_have_date:
                AppUtils.hideKeyboard(mAty);
                popTimeYouDay = new PopTimeYouDay(mAty, getTextView(R.id.tv_have_date), "证件有效期");
                popTimeYouDay.showAsDropDown(mAty.getView(com.baidu.ocr.ui.R.id.title));
                popTimeYouDay.showLongTime();
                break;
        }
    }

    @Override
    public JSONObject getCheckValue() {

        // Each value is null when its view is missing and trimmed text otherwise, so a field left
        // blank reads as "" and fails TextUtils.isEmpty below.
        String userName = getTextView(R.id.tv_name) == null ? null : getTextView(R.id.tv_name).getText().toString().trim();
        String idCardNo = getTextView(R.id.tv_id) == null ? null : getTextView(R.id.tv_id).getText().toString().trim();
        String sex = null;
        String birthday = getTextView(R.id.tv_birthday) == null ? null : getTextView(R.id.tv_birthday).getText().toString().trim();
        String certificateDate = getTextView(R.id.tv_have_date) == null ? null : getTextView(R.id.tv_have_date).getText().toString().trim();
        String minzu = getTextView(R.id.tv_minzu) == null ? null : getTextView(R.id.tv_minzu).getText().toString().trim();
        String idCardAddress = getView(R.id.et_sfz_dizhi) == null ? null : getEditView(R.id.et_sfz_dizhi).getText().toString().trim();
        String liveAddress = getView(R.id.et_bjsjzdz_dizhi) == null ? null : getEditView(R.id.et_bjsjzdz_dizhi).getText().toString().trim();


        // Checks run in a fixed order (sex, ethnicity, birthday, validity date, ID address,
        // Beijing address, portrait, emblem); only the first failure is toasted and null is
        // returned, so callers must treat null as not ready. Name and ID number are never checked.
        if (need_xb && mNan == -1) {
            AppUtils.showNewToast("请补充性别信息");
            return null;
        }
        if (need_minzu && TextUtils.isEmpty(minzu)) {
            AppUtils.showNewToast("请补充民族信息");
            return null;
        }
        if (need_csri && TextUtils.isEmpty(birthday)) {
            AppUtils.showNewToast("请补充出生日期信息");
            return null;
        }
        if (need_zjyxq && TextUtils.isEmpty(certificateDate)) {
            AppUtils.showNewToast("请补充证件有效期信息");
            return null;
        }
        if (need_sfzdi && TextUtils.isEmpty(idCardAddress)) {
            AppUtils.showNewToast("请补充有效的身份证地址");
            return null;
        }
        if (need_bjsjzdz && TextUtils.isEmpty(liveAddress)) {
            AppUtils.showNewToast("请补充北京市居住地址");
            return null;
        }

        if (TextUtils.isEmpty(idCardPhotoP) && need_pic_f) {
            AppUtils.showNewToast("请补充人像面信息");
            return null;
        }

        if (TextUtils.isEmpty(idCardPhotoN) && need_pic_b) {
            AppUtils.showNewToast("请补充国徽面信息");
            return null;
        }

        // Example: after tapping tv_nv, mNan is 1 and sex becomes "1"; with no choice it stays
        // null.
        if (mNan > -1) {
            sex = mNan + "";
        }



        // mId comes from the "id" descriptor in upContentView; if the array had none, whatever mId
        // already held is sent.
        return HttpUtils.getCGSParams(
                "id", mId,
                "userName", userName,
                "idCardNo", idCardNo,
                "sex", sex,
                "birthday", birthday,
                "certificateDate", certificateDate,
                "idCardAddress", idCardAddress,
                "liveAddress", liveAddress,
                "minzu", minzu,
                "idCardPhotoP", idCardPhotoP,
                "idCardPhotoN", idCardPhotoN
        );
    }

    /**
     * Must be called from the host activity's onResume to receive the ethnicity chosen in
     * MinZuListActivity.
     */
    public void onResume() {
        if (MinZuListActivity.SELECT_VALUE != null) {
            iniTextView(R.id.tv_minzu, MinZuListActivity.SELECT_VALUE);
        }
    }

    private void upContentView(JSONArray array) {

        // Each descriptor gives a type, a value and is_need; unknown types match no branch, add no
        // row and get no divider.
        mInfoBeans = JSON.parseArray(array.toString(), NeedMsgBean.class);
        // The row views are looked up before removeAllViews, because once they are removed they
        // are only reachable through these references and are re-added in array order.
        View xmView = mContentView.findViewById(R.id.area_xm);
        View sfzhView = findViewById(R.id.area_sfzh);
        View xbView = findViewById(R.id.area_xb);
        View minZuView = findViewById(R.id.area_minzu);
        View csrqView = findViewById(R.id.area_csri);
        View yxqView = findViewById(R.id.area_zjyxq);
        View sfzdzView = findViewById(R.id.area_sfzdz);
        View jzdView = findViewById(R.id.area_bjsjzdz);
        View imageView = findViewById(R.id.area_picture);

        mContentView.removeAllViews();
        if (null != mInfoBeans && mInfoBeans.size() > 0) {
            int i = 0;
            for (NeedMsgBean item : mInfoBeans) {
                // Child count before this item; the divider step compares against it to tell
                // whether the item added a row.
                int count = mContentView.getChildCount();


                // The id item adds no row and only stores mId, so the divider step below adds
                // nothing for it.
                if (TextUtils.equals(item.getType(), "id")) {
                    mId = item.getValue();
                } else if (TextUtils.equals(item.getType(), "userName")) {
                    mContentView.addView(xmView);
                    // For name and ID number the server value is shown only when the field is
                    // required; otherwise the row appears with whatever text it already had.
                    if (item.getIs_need() == 1) {
                        ((TextView) xmView.findViewById(R.id.tv_name)).setText(item.getValue());
                        xmView.findViewById(R.id.area_xm_need).setVisibility(View.VISIBLE);
                    } else {
                        xmView.findViewById(R.id.area_xm_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(item.getType(), "idCardNo")) {//身份证
                    mContentView.addView(sfzhView);
                    if (item.getIs_need() == 1) {
                        ((TextView) sfzhView.findViewById(R.id.tv_id)).setText(item.getValue());
                        sfzhView.findViewById(R.id.area_sfzh_need).setVisibility(View.VISIBLE);
                    } else {
                        sfzhView.findViewById(R.id.area_sfzh_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(item.getType(), "sex")) {
                    mContentView.addView(xbView);
                    if (item.getIs_need() == 1) {
                        need_xb = true;
                        xbView.findViewById(R.id.area_xb_need).setVisibility(View.VISIBLE);
                        try {
                            // updateSex also sets mNan, so a server value of "0" or "1" counts as
                            // a chosen sex; a non-numeric value is logged and leaves sex
                            // unselected, and other numbers are ignored by updateSex.
                            updateSex(xbView, Integer.parseInt(item.getValue()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        need_xb = false;
                        xbView.findViewById(R.id.area_xb_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(item.getType(), "minzu")) {//民族
                    mContentView.addView(minZuView);
                    if (item.getIs_need() == 1) {
                        ((TextView) minZuView.findViewById(R.id.tv_minzu)).setText(item.getValue());
                        need_minzu = true;
                        minZuView.findViewById(R.id.area_minzu_need).setVisibility(View.VISIBLE);
                    } else {

                        need_minzu = false;
                        minZuView.findViewById(R.id.area_minzu_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(item.getType(), "birthday")) {//出生日期
                    mContentView.addView(csrqView);
                    if (item.getIs_need() == 1) {
                        ((TextView) csrqView.findViewById(R.id.tv_birthday)).setText(item.getValue());
                        need_csri = true;
                        csrqView.findViewById(R.id.area_csri_need).setVisibility(View.VISIBLE);
                    } else {
                        need_csri = false;
                        csrqView.findViewById(R.id.area_csri_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(item.getType(), "certificateDate")) {     // 证件有效期
                    mContentView.addView(yxqView);
                    if (item.getIs_need() == 1) {
                        ((TextView) yxqView.findViewById(R.id.tv_have_date)).setText(item.getValue());
                        need_zjyxq = true;
                        yxqView.findViewById(R.id.area_zjyxq_need).setVisibility(View.VISIBLE);
                    } else {
                        need_zjyxq = false;
                        yxqView.findViewById(R.id.area_zjyxq_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(item.getType(), "idCardAddress")) { //身份证地址
                    mContentView.addView(sfzdzView);
                    if (item.getIs_need() == 1) {
                        ((EditText) sfzdzView.findViewById(R.id.et_sfz_dizhi)).setText(item.getValue());
                        need_sfzdi = true;
                        sfzdzView.findViewById(R.id.area_sfzdz_need).setVisibility(View.VISIBLE);
                    } else {
                        need_sfzdi = false;
                        sfzdzView.findViewById(R.id.area_sfzdz_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(item.getType(), "liveAddress")) {//北京市居住地址
                    mContentView.addView(jzdView);
                    if (item.getIs_need() == 1) {
                        ((EditText) jzdView.findViewById(R.id.et_bjsjzdz_dizhi)).setText(item.getValue());
                        need_bjsjzdz = true;
                        jzdView.findViewById(R.id.area_bjsjzdz_need).setVisibility(View.VISIBLE);
                    } else {
                        need_bjsjzdz = false;
                        jzdView.findViewById(R.id.area_bjsjzdz_need).setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(item.getType(), "idCardPhotoP")) {//照片  人像面
                    // The photo rows are not added here; the shared picture area is appended once
                    // after the loop, so both photos always sit at the bottom of the form.
                    if (item.getIs_need() == 1) {
                        need_pic_f = true;
                        // Only the portrait branch makes the picture area visible; the emblem
                        // branch does not change its visibility.
                        imageView.setVisibility(View.VISIBLE);
                        idCardPhotoP = item.getValue();
                        // An empty value leaves the camera placeholder and keeps the delete button
                        // hidden, so a tap starts picking rather than previewing.
                        if (!TextUtils.isEmpty(item.getValue())) {
                            imageView.findViewById(R.id.iv_del_pic_renxiang_sfz).setVisibility(View.VISIBLE);
                            ImageUrlUtils.setImageUrl(idCardPhotoP, (ImageView) imageView.findViewById(R.id.iv_renxiang_sfz));
                        }
                        // 必填照片不计入分隔线
                        continue;
                    } else {
                        // A non-required photo falls through to the divider check, but since it
                        // added no row, no divider is added.
                        need_pic_f = false;
                    }
                } else if (TextUtils.equals(item.getType(), "idCardPhotoN")) {//照片  国徽面

                    if (item.getIs_need() == 1) {
                        need_pic_b = true;
                        idCardPhotoN = item.getValue();
                        if (!TextUtils.isEmpty(item.getValue())) {
                            imageView.findViewById(R.id.iv_del_pic_guohui_sfz).setVisibility(View.VISIBLE);
                            ImageUrlUtils.setImageUrl(idCardPhotoN, (ImageView) imageView.findViewById(R.id.iv_guohui_sfz));
                        }
                        continue;
                    } else {
                        need_pic_b = false;
                    }
                }

                // A divider follows an item only if it added a row and i is below the last index.
                // Example with types id, userName, sex: id adds nothing and i becomes 1; userName
                // adds a row with 1 < 2, so a line follows; sex has i 2, so no line. Result: name,
                // line, sex.
                if ((i < mInfoBeans.size() - 1) && mContentView.getChildCount() > count) {
                    mContentView.addView(getLine());
                }
                i++;
            }

            // Appended after all other rows and dividers, so the picture area is always last.
            if (need_pic_b || need_pic_f) {
                mContentView.addView(imageView);
            }

            mContentView.setVisibility(View.VISIBLE);
        } else {
            // An empty or unparsable-to-empty array hides the whole content area, and every need
            // flag stays false.
            mContentView.setVisibility(View.GONE);
        }
    }

    private View getLine() {
        // The line is 1 dp high, with mMarginLine (10 dp) above and below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(mAty, 1.0F));
        params.setMargins(0, mMarginLine, 0, mMarginLine);
        View view = new View(mAty);
        view.setLayoutParams(params);
        // Uses the app's bg_layout color, so dividers match the page background.
        view.setBackgroundColor(mAty.getResources().getColor(R.color.bg_layout));
        return view;
    }

    /**
     * Looks the two options up inside the given view, so it works both on the detached sex row
     * during upContentView and on mMainView from onClick.
     */
    private void updateSex(View view, int value) {
        TextView nan = (TextView) view.findViewById(R.id.tv_nan);
        TextView nv = (TextView) view.findViewById(R.id.tv_nv);
        // Only 0 and 1 change anything; any other value leaves mNan and both icons as they were.
        if (value == 0) {
            mNan = 0;
            AppUtils.updateLeftView(nan, R.drawable.jjz_select_pre);
            AppUtils.updateLeftView(nv, R.drawable.jjz_select_normal);
        } else if (value == 1) {
            AppUtils.updateLeftView(nan, R.drawable.jjz_select_normal);
            AppUtils.updateLeftView(nv, R.drawable.jjz_select_pre);
            mNan = 1;
        }
    }

    /**
     * Called with the image the picker returns; it goes to the side recorded in currentViewId by
     * the last photo tap.
     */
    public void setPicture(String pathOrIamgeFile){

        switch (currentViewId) {
            case R.id.iv_guohui_sfz:
                idCardPhotoN = pathOrIamgeFile;
                ImageUrlUtils.setImageUrl(pathOrIamgeFile, (ImageView) getView(R.id.iv_guohui_sfz));
                // Showing the delete button switches the next tap on this photo to preview mode.
                getImageView(R.id.iv_del_pic_guohui_sfz).setVisibility(View.VISIBLE);
                break;
            case R.id.iv_renxiang_sfz:
                idCardPhotoP = pathOrIamgeFile;
                ImageUrlUtils.setImageUrl(pathOrIamgeFile, (ImageView) getView(R.id.iv_renxiang_sfz));
                getImageView(R.id.iv_del_pic_renxiang_sfz).setVisibility(View.VISIBLE);
                break;
        }
        // With -1 no case matches, so a later call not preceded by a photo tap changes nothing.
        currentViewId = -1;

    }
}
