/*
 * Builds and validates the vehicle index change or transfer form inside a host screen. The
 * constructor hands the server's field list (a JSON array) to upContentView, which parses it into
 * NeedMsgBean entries, places a prefilled input row in the container for each known type and
 * records whether that field is mandatory. onClick and setPicture together handle the certificate
 * photo: a tap on the empty photo slot remembers which view asked, and the later picture result is
 * applied only to that view. getCheckValue reads the current inputs back, enforces the mandatory
 * flags, and returns the request parameters or null.
 */
package com.lanleza.cheguansuo.gongzuotai.heyan;

import android.text.TextUtils;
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
import com.common.util.MediaParams;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.NeedMsgBean;
import com.lanleza.cheguansuo.gongzuotai.GZTChaYanFJDCActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 指标变更、转移
 */

public class HeyanZhiBiaoUtil extends BaseHeYan {
    /**
     * Id of the view that started the last picture request; setPicture compares it with the photo
     * view and then resets it to -1.
     */
    private int currentViewId;
    /**
     * Path or URL of the certificate photo; it is null or empty when no photo has been chosen, and
     * the final mandatory check in getCheckValue tests it.
     */
    private String certificatePhoto;

    List<MediaParams> mediaParams;

    /**
     * The container is looked up and the margin computed before upContentView runs, because that
     * method fills mContentView and its divider lines use mMarginLine.
     */
    public HeyanZhiBiaoUtil(View mainView, JSONArray need_msg, BaseActivity aty) {
        mMainView = mainView;
        mAty = aty;
        mContentView = (LinearLayout) getView(R.id.area_content);
        // Vertical margin above and below each divider line, 10 dp.
        mMarginLine = AppUtils.dip2px(10);
        upContentView(need_msg);
    }

    private List<NeedMsgBean> mInfoBeans;
    private LinearLayout mContentView;
    private int mMarginLine;
    /**
     * Mandatory flags, one per field type. Each is true only when the matching entry has is_need
     * equal to 1, and stays false if that type is absent from the list.
     */
    private boolean need_zbbh;
    private boolean need_zblx;
    private boolean need_cph;
    private boolean need_clsbdm;
    private boolean need_sxrxm;
    private boolean need_sxrsfzh;
    private boolean need_jsrxm;
    private boolean need_jsrsfzh;
    private boolean need_pic_f;

    private void upContentView(JSONArray need_msg) {
        iniClickView(R.id.iv_renxiang_zb);
        iniClickView(R.id.iv_del_pic_renxiang_zb);
        iniClickView(R.id.tv_cph);

        // The JSON array is converted to a string and parsed again so that fastjson can map each
        // element onto NeedMsgBean.
        mInfoBeans = JSON.parseArray(need_msg.toString(), NeedMsgBean.class);

        View area_zbbh = findViewById(R.id.area_zbbh);
        View area_zblx = findViewById(R.id.area_zblx);
        View area_cph = findViewById(R.id.area_cph);
        View area_clsbdm = findViewById(R.id.area_clsbdm);
        View area_sqrxm = findViewById(R.id.area_sqrxm);
        View area_sqrsfz = findViewById(R.id.area_sqrsfz);
        View area_jsrxm = findViewById(R.id.area_jsrxm);
        View area_jsrsfz = findViewById(R.id.area_jsrsfz);
        View area_picture = findViewById(R.id.area_picture);


        // The container is cleared and the title added first, so every row follows the heading in
        // the order the server listed the fields.
        mContentView.removeAllViews();
        mContentView.addView(getTextView());

        int index = 0;
        if (mInfoBeans != null && mInfoBeans.size() > 0) {
            for (NeedMsgBean info : mInfoBeans) {
                // An "id" entry only stores mId for the request and adds no row. Types that match
                // no branch are also ignored.
                if (TextUtils.equals(info.getType(), "id")) {
                    mId = info.getValue();
                } else if (TextUtils.equals(info.getType(), "indexCode")) {
                    mContentView.addView(area_zbbh);
                    EditText zbbh = area_zbbh.findViewById(R.id.et_zbbh);
                    zbbh.setText(info.getValue());
                    if (info.getIs_need() == 1) {
                        need_zbbh = true;
                    } else {
                        need_zbbh = false;
                    }
                } else if (TextUtils.equals(info.getType(), "indexType")) {
                    mContentView.addView(area_zblx);
                    TextView zblx = area_zblx.findViewById(R.id.tv_zblx);
                    zblx.setText(info.getValue());
                    if (info.getIs_need() == 1) {
                        need_zblx = true;
                    } else {
                        need_zblx = false;
                    }
                } else if (TextUtils.equals(info.getType(), "licenseNo")) {
                    mContentView.addView(area_cph);
                    TextView cph = area_cph.findViewById(R.id.tv_cph);
                    cph.setText(info.getValue());
                    if (info.getIs_need() == 1) {
                        need_cph = true;
                    } else {
                        need_cph = false;
                    }
                } else if (TextUtils.equals(info.getType(), "carIdNo")) {
                    mContentView.addView(area_clsbdm);
                    EditText clbsm = area_clsbdm.findViewById(R.id.et_clsbdm);
                    clbsm.setText(info.getValue());
                    if (info.getIs_need() == 1) {
                        need_clsbdm = true;
                    } else {
                        need_clsbdm = false;
                    }
                } else if (TextUtils.equals(info.getType(), "ownerName")) {
                    mContentView.addView(area_sqrxm);
                    TextView sqrxm = area_sqrxm.findViewById(R.id.tv_sqrxm);
                    sqrxm.setText(info.getValue());
                    if (info.getIs_need() == 1) {
                        need_sxrxm = true;
                    } else {
                        need_sxrxm = false;
                    }
                } else if (TextUtils.equals(info.getType(), "ownerIdNo")) {
                    mContentView.addView(area_sqrsfz);
                    TextView sqrsfz = area_sqrsfz.findViewById(R.id.tv_sqrsfz);
                    sqrsfz.setText(info.getValue());
                    if (info.getIs_need() == 1) {
                        need_sxrsfzh = true;
                    } else {
                        need_sxrsfzh = false;
                    }
                } else if (TextUtils.equals(info.getType(), "changerName")) {
                    mContentView.addView(area_jsrxm);
                    EditText jsrxm = area_jsrxm.findViewById(R.id.et_jsrxm);
                    jsrxm.setText(info.getValue());
                    if (info.getIs_need() == 1) {
                        need_jsrxm = true;
                    } else {
                        need_jsrxm = false;
                    }
                } else if (TextUtils.equals(info.getType(), "changerIdNo")) {
                    mContentView.addView(area_jsrsfz);
                    EditText jsrsfz = area_jsrsfz.findViewById(R.id.et_jsrsfz);
                    jsrsfz.setText(info.getValue());
                    if (info.getIs_need() == 1) {
                        need_jsrsfzh = true;
                    } else {
                        need_jsrsfzh = false;
                    }
                } else if (TextUtils.equals(info.getType(), "certificatePhoto")) {
                    mContentView.addView(area_picture);
                    // An empty photo value keeps the camera placeholder with the delete button
                    // hidden. A non-empty one is stored, loaded into the slot, and the delete
                    // button is shown, which onClick uses as the sign that a photo exists.
                    if (!TextUtils.isEmpty(info.getValue())) {
                        certificatePhoto = info.getValue();
                        ImageUrlUtils.setImageUrl(info.getValue(), (ImageView) getView(area_picture, R.id.iv_renxiang_zb));
                        getView(area_picture, R.id.iv_del_pic_renxiang_zb).setVisibility(View.VISIBLE);
                    }
                    if (info.getIs_need() == 1) {
                        need_pic_f = true;
                    } else {
                        need_pic_f = false;
                    }
                }

                // A divider follows every entry except the last, whether or not that entry added a
                // row. For example, three entries (id, indexCode, licenseNo) give two divider
                // lines.
                if (index < mInfoBeans.size() - 1) {
                    mContentView.addView(getLine());
                }

                index++;
            }

            // A null or empty list hides the whole container.
            mContentView.setVisibility(View.VISIBLE);
        } else {
            mContentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The picture kind is set on every click, whichever view was tapped.
        PICTURE_KIND = "4";
        switch (view.getId()) {
            case R.id.iv_del_pic_renxiang_zb: //删除人像图片
                // Deleting clears the stored path, puts the camera placeholder back and hides the
                // delete button itself, so the next tap on the photo opens the picker again.
                certificatePhoto = null;
                ImageUrlUtils.setGildeImageUrl(null, (ImageView) getView(R.id.iv_renxiang_zb), R.mipmap.cgs_camera_bg);
                view.setVisibility(View.GONE);
                break;
            case R.id.iv_renxiang_zb:  //拍摄/预览人像图片
                // A visible delete button means a photo is present, so the tap opens a large
                // preview instead of picking a new image.
                if (getView(R.id.iv_del_pic_renxiang_zb).getVisibility() == View.VISIBLE) {
                    showBigPicture(null, certificatePhoto);
                    return;
                }

                // Remembering the view id lets setPicture know that the incoming result belongs to
                // this slot.
                currentViewId = view.getId();
                PICTURE_NAME = "申请表照片";
                PICTURE_TYPE = 7;
                showXiangCe();
                break;
            case R.id.tv_cph:  //车牌号
                ((GZTChaYanFJDCActivity) mAty).showCarnoInput((TextView) view);
                break;
        }
    }

    /**
     * Builds a full-width divider 1 dp high with mMarginLine above and below it.
     */
    private View getLine() {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dip2px(mAty, 1.0F));
        param.setMargins(0, mMarginLine, 0, mMarginLine);

        View view = new View(mAty);
        view.setLayoutParams(param);
        view.setBackgroundColor(mAty.getResources().getColor(R.color.bg_layout));
        return view;
    }

    /**
     * Builds the bold 16 sp form heading with a 20 dp bottom margin.
     */
    private TextView getTextView() {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(mAty);
        textView.setLayoutParams(param);
        // The margin is set after the params are attached. It still applies because the view holds
        // this same params object.
        param.setMargins(0, 0, 0, AppUtils.dip2px(20));
        textView.setTextSize(16);
        textView.setText("车辆变更或转移申请");
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(mAty.getResources().getColor(R.color.color_333333));
        return textView;
    }

    /**
     * Applies a picked image only when the pending request came from the photo slot, then shows
     * the delete button.
     */
    public void setPicture(String filePath) {
        if (currentViewId == R.id.iv_renxiang_zb) {
            certificatePhoto = filePath;
            ImageUrlUtils.setImageUrl(filePath, (ImageView) getView(R.id.iv_renxiang_zb));
            getImageView(R.id.iv_del_pic_renxiang_zb).setVisibility(View.VISIBLE);

        }
        // Resetting to -1 means a later result that arrives without a new tap on the photo is
        // ignored.
        currentViewId = -1;
    }

    @Override
    public JSONObject getCheckValue() {
        // Each value is the trimmed text of its view, or null when the view is not found, so
        // fields the server did not send yield null.
        String sqrxm = getView(R.id.tv_sqrxm) == null ? null : ((TextView) getView(R.id.tv_sqrxm)).getText().toString().trim();
        String sqrsfz = getView(R.id.tv_sqrsfz) == null ? null : ((TextView) getView(R.id.tv_sqrsfz)).getText().toString().trim();
        String zbbh = getView(R.id.et_zbbh) == null ? null : ((EditText) getView(R.id.et_zbbh)).getText().toString().trim();
        String zblx = getTextView(R.id.tv_zblx) == null ? null : ((TextView) getTextView(R.id.tv_zblx) ).getText().toString().trim();
        String cph = getTextView(R.id.tv_cph) == null ? null : ((TextView) getTextView(R.id.tv_cph) ).getText().toString().trim();
        String clsbdm = getTextView(R.id.et_clsbdm) == null ? null : ((TextView) getTextView(R.id.et_clsbdm) ).getText().toString().trim();
        String sxrxm = getTextView(R.id.tv_sqrxm) == null ? null : ((TextView) getTextView(R.id.tv_sqrxm)).getText().toString().trim();
        String jsrxm = getTextView(R.id.et_jsrxm) == null ? null : ((TextView) getTextView(R.id.et_jsrxm) ).getText().toString().trim();
        String jsrsfzh = getTextView(R.id.et_jsrsfz) == null ? null : ((TextView) getTextView(R.id.et_jsrsfz)).getText().toString().trim();

        // Checks run in a fixed order. The first mandatory field found empty shows its message and
        // returns null, so the user sees one missing field at a time.
        if (need_zbbh && TextUtils.isEmpty(zbbh)) {
            ToastUtil.showToast("请补充申请表编号信息");
            return null;
        }
        if (need_zblx && TextUtils.isEmpty(zblx)) {
            ToastUtil.showToast("请补充申请类型信息");
            return null;
        }
        if (need_cph && TextUtils.isEmpty(cph)) {
            ToastUtil.showToast("请补充车牌号信息");
            return null;
        }
        if (need_clsbdm && TextUtils.isEmpty(clsbdm)) {
            ToastUtil.showToast("请补充车辆识别代码信息");
            return null;
        }
        if (need_sxrxm && TextUtils.isEmpty(sxrxm)) {
            ToastUtil.showToast("请补充申请人姓名信息");
            return null;
        }
        if (need_sxrsfzh && TextUtils.isEmpty(sqrsfz)) {
            ToastUtil.showToast("请补充申请人身份证信息");
            return null;
        }
        if (need_jsrxm && TextUtils.isEmpty(jsrxm)) {
            ToastUtil.showToast("请补充接收人姓名信息");
            return null;
        }
        if (need_jsrsfzh && TextUtils.isEmpty(jsrsfzh)) {
            ToastUtil.showToast("请补充接收人身份证号信息");
            return null;
        }
        // The photo check comes last and uses a different toast helper from the text checks.
        if (TextUtils.isEmpty(certificatePhoto) && need_pic_f) {
            AppUtils.showNewToast("请补充正页信息");
            return null;
        }

        // Keys are passed in name-then-value pairs and match the types read in upContentView, so
        // the request mirrors the incoming field list. The id comes from the "id" entry and the
        // photo from the stored path.
        return HttpUtils.getCGSParams(
                "id", mId,
                "indexCode", zbbh,
                "indexType", zblx,
                "licenseNo", cph,
                "carIdNo", clsbdm,
                "ownerName", sqrxm,
                "ownerIdNo", sqrsfz,
                "changerName", jsrxm,
                "changerIdNo", jsrsfzh,
                "certificatePhoto", certificatePhoto
        );
    }
}
