/*
 * Drives one section of a vehicle check form: showing the fields the server asks for, letting the
 * user pick or photograph values, and checking them before submission. The constructor clears the
 * shared producer/brand/model selections, requests the lookup data, binds the inputs, then passes
 * the server's item list to upContentView, which shows only the requested areas and records which
 * ones are required. Taps start a picker activity, a colour popup or the photo chooser. The chosen
 * path comes back through setPicture, and picked list entries are read back in onResume.
 * getCheckValue validates everything in a fixed order and builds the request parameters.
 */
package com.lanleza.cheguansuo.gongzuotai.heyan;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.common.util.HttpUtils;
import com.common.util.ImageUrlUtils;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.NeedMsgBean;
import com.lanleza.cheguansuo.service.AddServiceFJDCActivity;
import com.lanleza.cheguansuo.service.ChangShangListActivity;
import com.lanleza.cheguansuo.service.PinpaiListActivity;
import com.lanleza.cheguansuo.service.XinghaoListActivity;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.cheguansuo.util.PopSelectColor;
import com.lanleza.jinjingzheng.utils.UpperCaseTransformation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeyanFjdcUtil extends BaseHeYan {

    /**
     * Last six characters of the vehicle code, filled from the "noVehicleNo" item; getCheckValue
     * requires exactly 6 characters when it is non-empty.
     */
    private EditText et_zcblhlw;
    /**
     * Full vehicle code, filled from the "noVehicleCode" item.
     */
    private EditText et_zcbl;

    private GridView gridView;

    /**
     * The "data" object of the lookup response. It stays null until onSuccess stores it, and while
     * it is null every picker tap re-requests it instead of opening a list.
     */
    private JSONObject mPinpaiXinghaoChangshang;

    private PopSelectColor popSelectColor;
    /**
     * Grid position of the photo cell whose add area was tapped last; setPicture writes the chosen
     * path into the item at this index.
     */
    private int gridViewIndex;
    private CommonAdapter<NeedMsgBean> adapter;
    /**
     * Each need flag is true only when its item arrived with is_need == 1. Flags default to false,
     * so an item absent from the server list is never required.
     */
    private boolean needVehicleNo;
    private boolean needCertificatePhoto;
    private boolean needVehicleCode;
    private boolean needProducer;
    private boolean needBrand;
    private boolean needModel;
    private boolean needBodyColor;
    private boolean needContactPhone;
    private boolean needMotorCode;
    /**
     * Certificate photo as a server value or a locally chosen path. An empty value fails
     * validation only when needCertificatePhoto is set.
     */
    private String fileHegezhengUrl;
    private EditText et_ddjbm;
    /**
     * Id of the view that opened the photo chooser, so setPicture knows where the result belongs.
     * It is reset to -1 afterwards, and since resource ids are positive, a later stray call
     * matches no case.
     */
    private int currentViewId;
    /**
     * Null until upContentView receives a non-null list. It holds the photo items in the order
     * they arrived, and that order is the grid order.
     */
    List<NeedMsgBean> mPictures;

    public HeyanFjdcUtil(View mainView, JSONArray needMsgs, BaseActivity activity) {
        mMainView = mainView;
        mAty = activity;

        // 清空上一次的缓存数据
        CGSLogicUtils.FJD_PINPAI = null;
        CGSLogicUtils.FJD_XINGHAO = null;
        CGSLogicUtils.FJD_CAHNGSHANG = null;
        // Fired before the views are bound; the response is handled asynchronously in onSuccess.
        getPinpaixinghao();

        gridView = (GridView) getView(R.id.gridView);
        et_zcblhlw = (EditText) getView(R.id.et_zcblhlw);
        et_zcbl = (EditText) getView(R.id.et_zcbl);
        et_ddjbm = (EditText) getView(R.id.et_ddjbm);
        // Display-only transformation; getCheckValue still upper-cases the text it reads, so the
        // submitted value does not depend on it.
        et_zcbl.setTransformationMethod(new UpperCaseTransformation());
        et_zcblhlw.setTransformationMethod(new UpperCaseTransformation());
        et_ddjbm.setTransformationMethod(new UpperCaseTransformation());
        iniClickView(R.id.iv_hegezheng_add);
        iniClickView(R.id.iv_hegezheng_picture);
        iniClickView(R.id.tv_zhizaochangshang);
        iniClickView(R.id.iv_del_hegezheng);
        iniClickView(R.id.tv_pinpai);
        iniClickView(R.id.tv_xinghao);
        iniClickView(R.id.tv_cheshenyanse);

        upContentView(needMsgs);
    }

    /**
     * 获取品牌, 型号, 厂商数据
     */
    private void getPinpaixinghao() {
        String url = "https://api.example/cgsfront/cgs/getBrandModelProducer";
        // 4097 is the same value as 0x1001, the request code onSuccess checks for.
        postCGS(4097, url);
    }

    private void upContentView(JSONArray needMsgs) {
        // Every optional area is hidden first; the loop below re-shows only the areas whose type
        // appears, so a type the server omits stays hidden.
        getView(R.id.area_zcbmhlw).setVisibility(View.GONE);
        getView(R.id.area_hgzzp).setVisibility(View.GONE);
        getView(R.id.area_zcbm).setVisibility(View.GONE);
        getView(R.id.area_zzcs).setVisibility(View.GONE);
        getView(R.id.area_pp).setVisibility(View.GONE);
        getView(R.id.area_xh).setVisibility(View.GONE);
        getView(R.id.area_csys).setVisibility(View.GONE);
        getView(R.id.area_lxdh).setVisibility(View.GONE);
        getView(R.id.area_fapiaozp).setVisibility(View.GONE);
        getView(R.id.area_ddjbm).setVisibility(View.GONE);
        if(needMsgs == null){
            return;
        }
        mPictures = new ArrayList<>();
        for (int i = 0; i < needMsgs.length(); i++) {
            try {
                JSONObject jObj = needMsgs.getJSONObject(i);

                // optInt yields 0 when is_need is missing, so such an item counts as optional.
                int is_need = jObj.optInt("is_need");
                String type = jObj.optString("type");
                String value = jObj.optString("value");
                // The "id" item has no view; its value is kept in mId and sent back unchanged as
                // the "id" parameter.
                if (TextUtils.equals(type, "id")) {
                    mId = value;
                } else if (TextUtils.equals("noVehicleNo", type)) {
                    // 车辆编码后六位
                    needVehicleNo = (is_need == 1);
                    et_zcblhlw.setText(value);
                    getView(R.id.area_zcbmhlw).setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("certificatePhoto", type)) {
                    // "合格证照片" = 电动自行车产品合格证照片
                    needCertificatePhoto = (is_need == 1);
                    // An empty value leaves the add button showing. A non-empty one switches the
                    // area to preview mode and keeps the value as the current certificate photo.
                    if (!TextUtils.isEmpty(value)) {
                        fileHegezhengUrl = value;
                        ImageUrlUtils.setImageUrl(value, (ImageView) getView(R.id.iv_hegezheng_picture)).setVisibility(View.VISIBLE);
                        getImageView(R.id.iv_del_hegezheng).setVisibility(View.VISIBLE);
                        getView(R.id.iv_hegezheng_add).setVisibility(View.GONE);
                    }
                    getView(R.id.area_hgzzp).setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("noVehicleCode", type)) {
                    // 整车编码
                    needVehicleCode = (is_need == 1);
                    iniTextView(R.id.et_zcbl, value);
                    getView(R.id.area_zcbm).setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("producerName", type)) {
                    // 制造厂商
                    needProducer = (is_need == 1);
                    getView(R.id.area_zzcs).setVisibility(View.VISIBLE);
                    iniTextView(R.id.tv_zhizaochangshang, value);
                } else if (TextUtils.equals("brandName", type)) {
                    // 品牌
                    needBrand = (is_need == 1);
                    iniTextView(R.id.tv_pinpai, value);
                    getView(R.id.area_pp).setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("modelName", type)) {
                    // 型号
                    needModel = (is_need == 1);
                    iniTextView(R.id.tv_xinghao, value);
                    getView(R.id.area_xh).setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("bodyColor", type)) {
                    // 车身颜色
                    needBodyColor = (is_need == 1);
                    iniTextView(R.id.tv_cheshenyanse, value);
                    getView(R.id.area_csys).setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("contactPhone", type)) {
                    // 联系电话
                    needContactPhone = (is_need == 1);
                    // An empty value is skipped so any text already in the field is kept.
                    if (!TextUtils.isEmpty(value)) {
                        iniEditView(R.id.et_lianxidianhua, value);
                    }
                    getView(R.id.area_lxdh).setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("motorCode", type)) {
                    // 电动机编码
                    needMotorCode = (is_need == 1);
                    if (!TextUtils.isEmpty(value)) {
                        iniEditView(R.id.et_ddjbm, value);
                    }
                    getView(R.id.area_ddjbm).setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("invoicePhoto", type)) {
                    // Photo items are converted into beans for the grid, and the display name set
                    // here is what the toast in getCheckValue shows. Unknown types fall through
                    // every branch and are ignored. A repeated photo type adds a second cell,
                    // while a repeated field type simply overwrites the earlier flag and text.
                    NeedMsgBean msg = JSON.parseObject(jObj.toString(), NeedMsgBean.class);
                    msg.setName("发票照片");
                    mPictures.add(msg);
                } else if (TextUtils.equals("noVehiclePhoto", type)) {
                    // 车辆照片
                    NeedMsgBean msg = JSON.parseObject(jObj.toString(), NeedMsgBean.class);
                    msg.setName("车辆照片");
                    mPictures.add(msg);
                } else if (TextUtils.equals("noVehicleCodePhoto", type)) {
                    // 整车编码照片
                    NeedMsgBean msg = JSON.parseObject(jObj.toString(), NeedMsgBean.class);
                    msg.setName("整车编码照片");
                    mPictures.add(msg);
                } else if (TextUtils.equals("batteryPhoto", type)) {
                    // 蓄电池照片
                    NeedMsgBean msg = JSON.parseObject(jObj.toString(), NeedMsgBean.class);
                    msg.setName("蓄电池照片");
                    mPictures.add(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        updatePictures(mPictures);
    }

    private void updatePictures(List<NeedMsgBean> mPictures) {
        // With no photo items the photo area stays hidden and no adapter is created, so adapter
        // stays null.
        if (mPictures != null && mPictures.size() > 0) {
            getView(R.id.area_fapiaozp).setVisibility(View.VISIBLE);
            adapter = new CommonAdapter<NeedMsgBean>(mAty, mPictures, R.layout.cheguansuo_item_picture_fjdc) {
                @Override
                public void convert(ViewHolder helper, final NeedMsgBean item) {
                    helper.initText(R.id.tv_name, item.getName());

                    // A cell counts as empty only when it has neither a local file nor a value; it
                    // then shows the add area instead of the picture.
                    if (item.getFile() == null && TextUtils.isEmpty(item.getValue())) {
                        helper.getView(R.id.area_pic).setVisibility(View.GONE);
                        helper.getView(R.id.area_add).setVisibility(View.VISIBLE);
                        helper.getView(R.id.area_add).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // v is the area_add view, so currentViewId becomes R.id.area_add,
                                // the case setPicture uses to route the result into this grid.
                                currentViewId = v.getId();
                                gridViewIndex = helper.getPosition();
                                PICTURE_NAME = item.getName();
                                PICTURE_TYPE = 7;
                                showXiangCe();
                            }
                        });
                    } else {
                        // A local file takes precedence over the stored value for the thumbnail.
                        if (item.getFile() != null) {
                            helper.setImageView(R.id.iv_pic, item.getFile().getAbsolutePath());
                        } else {
                            helper.setImageView(R.id.iv_pic, item.getValue());
                        }
                        helper.getView(R.id.area_pic).setVisibility(View.VISIBLE);
                        helper.getView(R.id.area_add).setVisibility(View.GONE);

                        // The delete button is shown only when allow_change is 0; any other value
                        // keeps the picture fixed.
                        if (item.getAllow_change() == 0) {
                            // 可以修改
                            helper.getView(R.id.iv_del).setVisibility(View.VISIBLE);
                        } else {
                            helper.getView(R.id.iv_del).setVisibility(View.GONE);
                        }

                        helper.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Clearing both file and value makes the condition above true
                                // again, so the redraw turns this cell back into an add cell.
                                mPictures.get(helper.getPosition()).setFile(null);
                                mPictures.get(helper.getPosition()).setValue(null);
                                adapter.notifyDataSetChanged();
                                helper.getView(R.id.iv_del).setVisibility(View.GONE);
                            }
                        });
                        helper.getView(R.id.iv_pic).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Both sources are passed; the cell may hold either a local file
                                // or a value.
                                showBigPicture(item.getFile(), item.getValue());
                            }
                        });
                    }
                }
            };

            gridView.setAdapter(adapter);
        }
    }

    /**
     * Copies whichever selections the static fields hold into the labels. A field that is still
     * null leaves its label, including any server value, untouched.
     */
    public void onResume() {
        // 制造厂商
        if (CGSLogicUtils.FJD_CAHNGSHANG != null) {
            iniTextView(R.id.tv_zhizaochangshang, CGSLogicUtils.FJD_CAHNGSHANG.getProducer_name());
        }
        // 品牌
        if (CGSLogicUtils.FJD_PINPAI != null) {
            iniTextView(R.id.tv_pinpai, CGSLogicUtils.FJD_PINPAI.getBrand_name());
        }
        // 型号
        if (CGSLogicUtils.FJD_XINGHAO != null) {
            iniTextView(R.id.tv_xinghao, CGSLogicUtils.FJD_XINGHAO.getModel_name());
        }
    }

    @Override
    public JSONObject getCheckValue() {
        // Upper-cased before checking and sending. For example, "ab12c" has length 5 and fails
        // with a toast, while an empty value passes when the item is optional.
        String et_zcblhlw = this.et_zcblhlw.getText().toString().toUpperCase();
        if (needVehicleNo) {
            if (TextUtils.isEmpty(et_zcblhlw) || et_zcblhlw.length() != 6) {
                ToastUtil.showToast("请输入整车编码后六位");
                return null;
            }
        }else{
            if(!TextUtils.isEmpty(et_zcblhlw) && et_zcblhlw.length() != 6){
                ToastUtil.showToast("请输入整车编码后六位");
                return null;
            }
        }
        // The checks run in on-screen order and stop at the first failure, so the user sees one
        // toast at a time and null is returned.
        if (TextUtils.isEmpty(fileHegezhengUrl) && needCertificatePhoto) {
            ToastUtil.showToast("请添加电动自行车产品合格证照片");
            return null;
        }
        String zhengchebianma = et_zcbl.getText().toString().toUpperCase();
        if (needVehicleCode) {
            if (TextUtils.isEmpty(zhengchebianma)) {
                ToastUtil.showToast("请输入整车编码");
                return null;
            }
        }
        String zhizaochangshang = getTextView(R.id.tv_zhizaochangshang).getText().toString();
        if (needProducer) {
            if (TextUtils.isEmpty(zhizaochangshang)) {
                ToastUtil.showToast("请选择制造厂商");
                return null;
            }
        }
        String tv_pinpai = getTextView(R.id.tv_pinpai).getText().toString();
        if (needBrand) {
            if (TextUtils.isEmpty(tv_pinpai)) {
                ToastUtil.showToast("请选择品牌");
                return null;
            }
        }
        String tv_xinghao = getTextView(R.id.tv_xinghao).getText().toString();
        if (needModel) {
            if (TextUtils.isEmpty(tv_xinghao)) {
                ToastUtil.showToast("请选择型号");
                return null;
            }
        }
        String tv_cheshenyanse = getTextView(R.id.tv_cheshenyanse).getText().toString();
        if (TextUtils.isEmpty(tv_cheshenyanse) && needBodyColor) {
            ToastUtil.showToast("请输入车身颜色");
            return null;
        }
        String lianxihaoma = getEditView(R.id.et_lianxidianhua).getText().toString();
        if (TextUtils.isEmpty(lianxihaoma) && needContactPhone) {
            ToastUtil.showToast("请输入联系电话");
            return null;
        }
        String et_ddjbm = getEditView(R.id.et_ddjbm).getText().toString();
        if (TextUtils.isEmpty(et_ddjbm) && needMotorCode) {
            ToastUtil.showToast("请输入电动机编码");
            return null;
        }
        // Only the motor code is upper-cased here. The colour, producer, brand, model and phone
        // values are sent as displayed.
        if (!TextUtils.isEmpty(et_ddjbm)) {
            et_ddjbm = et_ddjbm.toUpperCase();
        }

        String fapiao = null;
        String chelaingzhaopian = null;
        String zhengchebianmazhaopian = null;
        String xudianchizhaopian = null;
        if (mPictures != null && mPictures.size() > 0) {
            for (NeedMsgBean item : mPictures) {
                // Required photos are judged by value alone, which is where setPicture stores the
                // chosen path.
                if (TextUtils.isEmpty(item.getValue()) && item.getIs_need() == 1) {
                    AppUtils.showToast("请添加" + item.getName());
                    return null;
                }

                // Only non-null values are captured. If a photo type appears more than once, the
                // last non-null one wins.
                if (item.getValue() != null) {
                    if (TextUtils.equals("invoicePhoto", item.getType())) {
                        fapiao = item.getValue();
                    }
                    if (TextUtils.equals("noVehiclePhoto", item.getType())) {
                        chelaingzhaopian = item.getValue();
                    }
                    if (TextUtils.equals("noVehicleCodePhoto", item.getType())) {
                        zhengchebianmazhaopian = item.getValue();
                    }
                    if (TextUtils.equals("batteryPhoto", item.getType())) {
                        xudianchizhaopian = item.getValue();
                    }
                }
            }
        }

        // The keys mirror the incoming item types, except that the certificate photo is sent under
        // "noVehicleCertificatePhoto" rather than "certificatePhoto".
        return HttpUtils.getCGSParams("id", mId,
                "noVehicleNo", et_zcblhlw,
                "noVehicleCode", zhengchebianma,
                "producerName", zhizaochangshang,
                "brandName", tv_pinpai,
                "modelName", tv_xinghao,
                "bodyColor", tv_cheshenyanse,
                "motorCode", et_ddjbm,
                "contactPhone", lianxihaoma,
                "noVehicleCertificatePhoto", fileHegezhengUrl,
                "invoicePhoto", fapiao,
                "noVehiclePhoto", chelaingzhaopian,
                "noVehicleCodePhoto", zhengchebianmazhaopian,
                "batteryPhoto", xudianchizhaopian
        );
    }

    @Override
    public void onSuccess(int requestCode, JSONObject data) {
        super.onSuccess(requestCode, data);

        // Only the lookup request is handled here. If the response lacks a "data" object,
        // optJSONObject returns null and the pickers keep re-requesting.
        if (requestCode == 0x1001) {
            if (data != null) {
                // 品牌, 型号, 厂商数据
                mPinpaiXinghaoChangshang = data.optJSONObject("data");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Set before every case, so any photo chooser opened from this section, including the grid
        // cells tapped later, uses kind "6".
        PICTURE_KIND = "6";
        switch (v.getId()) {
            case R.id.iv_hegezheng_add: // 电动自行车产品合格证照片
                currentViewId = v.getId();
                PICTURE_NAME = "合格证照片";
                PICTURE_TYPE = 7;
                showXiangCe();
                break;
            case R.id.iv_del_hegezheng:
                fileHegezhengUrl = null;
                v.setVisibility(View.GONE);
                getView(R.id.iv_hegezheng_add).setVisibility(View.VISIBLE);
                getView(R.id.iv_hegezheng_picture).setVisibility(View.GONE);
                break;
            case R.id.iv_hegezheng_picture: // 电动自行车产品合格证照片
                showBigPicture(null, fileHegezhengUrl);
                break;
            case R.id.tv_zhizaochangshang:
                if (mPinpaiXinghaoChangshang == null) {
                    showLoadingDialog();
                    // Reloads the lookup data but does not open the list; once onSuccess has
                    // stored it, the user has to tap again.
                    getPinpaixinghao();
                } else {
                    Intent intent = new Intent(mAty, ChangShangListActivity.class);
                    String data = mPinpaiXinghaoChangshang.optString("producer_category_list");
                    // The list JSON is handed over through a static field on
                    // AddServiceFJDCActivity rather than as an intent extra.
                    AddServiceFJDCActivity.DATA_CHANGSAHNG = data;
                    mAty.startActivity(intent);
                }
                break;
            case R.id.tv_pinpai:
                if (mPinpaiXinghaoChangshang == null) {
                    showLoadingDialog();
                    getPinpaixinghao();
                } else {
                    Intent intent = new Intent(mAty, PinpaiListActivity.class);
                    String data = mPinpaiXinghaoChangshang.optString("brand_category_list");
                    AddServiceFJDCActivity.DATA_PINPAI = data;
                    startActivity(intent);
                }
                break;
            case R.id.tv_xinghao:
                if (mPinpaiXinghaoChangshang == null) {
                    showLoadingDialog();
                    getPinpaixinghao();
                } else {
                    Intent intent = new Intent(mAty, XinghaoListActivity.class);
                    String data = mPinpaiXinghaoChangshang.optString("model_list");
                    AddServiceFJDCActivity.DATA_XINGHAO = data;
                    startActivity(intent);
                }
                break;
            case R.id.tv_cheshenyanse:
                AppUtils.hideKeyboard(mAty);
                // The popup is created once and reused; it receives the tapped TextView and is
                // anchored below the activity's title view.
                if (popSelectColor == null) {
                    popSelectColor = new PopSelectColor(mAty, (TextView) v);
                }
                View mContent = mAty.getView(R.id.tv_title);
                popSelectColor.showAsDropDown(mContent);
                break;
        }

    }

    /**
     * Routes the chosen path by which view opened the chooser. The grid case writes the path into
     * the item's value and redraws, so the cell leaves add mode and the path is what getCheckValue
     * submits.
     */
    public void setPicture(String path) {
        switch (currentViewId) {
            case R.id.iv_hegezheng_add:
                fileHegezhengUrl = path;
                getView(R.id.iv_hegezheng_add).setVisibility(View.GONE);
                ImageUrlUtils.setImageUrl(path, (ImageView) getView(R.id.iv_hegezheng_picture)).setVisibility(View.VISIBLE);
                getImageView(R.id.iv_del_hegezheng).setVisibility(View.VISIBLE);
                break;
            case R.id.area_add:
                mPictures.get(gridViewIndex).setValue(path);
                adapter.notifyDataSetChanged();
                break;
        }

        // Cleared so a repeated or late callback cannot overwrite the photo that was just set.
        currentViewId = -1;
    }
}
