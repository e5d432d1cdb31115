/*
 * Turns a server-supplied JSON array of typed entries into an editable check form inside a shared
 * layout, then validates it and packs it for a request. The constructor binds the views and hides
 * every optional row. setData then walks the array and shows only the rows whose "type" appears,
 * filling in their text. Clicks on picker rows open search screens or drop-down popups, and picked
 * results come back through updateUi codes 35 and 36. getCheckValue requires a value only in rows
 * that are visible, so row visibility is the state that links loading to validation.
 */
package com.lanleza.cheguansuo.gongzuotai.heyan;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.HttpUtils;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.NeedMsgBean;
import com.lanleza.cheguansuo.service.SearchHPZlActivity;
import com.lanleza.cheguansuo.service.SearchJCCXActivity;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.cheguansuo.util.PopQDXS;
import com.lanleza.cheguansuo.util.PopRLXS;
import com.lanleza.jinjingzheng.utils.UpperCaseTransformation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mMainView, mAty, mId, PICTURE_KIND and the helpers getView, iniClickView, iniTextView and
 * getTextView are not declared here, so they come from BaseHeYan.
 */
public class HeyanLsclUtil extends BaseHeYan {

    /**
     * Each of these inputs gets its own TextWatcher in findViewById that enforces a maximum
     * length.
     */
    private EditText et_clsbdm, et_ppxh, et_fdjh, et_clhgbm;

    /**
     * Filled by setData from a checkCarType entry, using checkCarTypeCode as key and the shown
     * text as value, and replaced by updateUi code 35.
     */
    private NeedMsgBean mJccxBean;// 检测车型
    /**
     * Set only by updateUi code 36; setData shows the licensePlateType text without creating a
     * bean.
     */
    private NeedMsgBean mHpzlBean;// 号牌种类

    /**
     * Both popups are created on first click and reused on later clicks.
     */
    private PopRLXS popRLXS;
    private PopQDXS popQDXS;

    /**
     * Views must be bound before setData runs, because setData writes into the EditTexts and
     * toggles row visibility; with the calls swapped it would dereference null fields.
     */
    public HeyanLsclUtil(View mLayoutView, JSONArray msgObj, BaseActivity mAty) {
        this.mMainView = mLayoutView;
        this.mAty = mAty;
        findViewById();
        setData(msgObj);
    }

    private void findViewById() {
        et_clsbdm = (EditText) getView(R.id.et_clsbdm);
        // This changes only how the text is displayed, which is why getCheckValue still calls
        // toUpperCase on the raw text.
        et_clsbdm.setTransformationMethod(new UpperCaseTransformation());
        et_ppxh = (EditText) getView(R.id.et_ppxh);
        et_fdjh = (EditText) getView(R.id.et_fdjh);
        et_clhgbm = (EditText) getView(R.id.et_clhgbm);

        iniClickView(R.id.tv_bllx);
        iniClickView(R.id.tv_jccx);
        iniClickView(R.id.tv_hpzl);
        iniClickView(R.id.tv_qdxs);
        iniClickView(R.id.tv_rlxs);

        // Truncates to 18 characters. The setText call re-enters this watcher, but the second pass
        // sees exactly 18 characters and stops, so it does not loop. Example: pasting 20
        // characters keeps the first 18, hides the keyboard and shows the limit toast.
        et_clsbdm.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.length() > 18) {
                    et_clsbdm.setText(str.substring(0, 18));
                    AppUtils.hideKeyboard(mAty);
                    ToastUtil.showToast("车辆识别代码不能超过18位");
                }
            }
        });
        // Same truncate, hide-keyboard and toast pattern, with a 50-character cap.
        et_ppxh.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.length() > 50) {
                    et_ppxh.setText(str.substring(0, 50));
                    AppUtils.hideKeyboard(mAty);
                    ToastUtil.showToast("品牌型号不能超过50位");
                }
            }
        });
        // Same pattern, capped at 40 characters.
        et_fdjh.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.length() > 40) {
                    et_fdjh.setText(str.substring(0, 40));
                    AppUtils.hideKeyboard(mAty);
                    ToastUtil.showToast("发动机号不能超过40位");
                }
            }
        });
        // Same pattern, capped at 50 characters.
        et_clhgbm.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.length() > 50) {
                    et_clhgbm.setText(str.substring(0, 50));
                    AppUtils.hideKeyboard(mAty);
                    ToastUtil.showToast("车辆合格证编号不能超过50位");
                }
            }
        });
        // Every optional row and its separator starts hidden; only entries found by setData make
        // them visible again.
        getView(R.id.v_clsbdm_line).setVisibility(View.GONE);
        getView(R.id.v_ppxh_line).setVisibility(View.GONE);
        getView(R.id.v_fdjh_line).setVisibility(View.GONE);

        getView(R.id.area_1).setVisibility(View.GONE);
        getView(R.id.area_2).setVisibility(View.GONE);
        getView(R.id.area_3).setVisibility(View.GONE);
        getView(R.id.area_4).setVisibility(View.GONE);
        getView(R.id.line_bllx).setVisibility(View.GONE);
        getView(R.id.area_bllx).setVisibility(View.GONE);
        getView(R.id.line_jccl).setVisibility(View.GONE);
        getView(R.id.area_jccx).setVisibility(View.GONE);
        getView(R.id.line_hpzl).setVisibility(View.GONE);
        getView(R.id.area_hpzl).setVisibility(View.GONE);
        getView(R.id.line_qdxs).setVisibility(View.GONE);
        getView(R.id.area_qdxs).setVisibility(View.GONE);
        getView(R.id.line_rlxs).setVisibility(View.GONE);
        getView(R.id.area_rlxs).setVisibility(View.GONE);
    }

    /**
     * Each array element is expected to be an object with "type" and "value". Unknown types are
     * ignored. A null or empty array leaves every row hidden, and if a type repeats, the last
     * entry wins. optString yields an empty string when a key is absent.
     */
    private void setData(JSONArray msgObj) {
        try {
            if (msgObj != null && msgObj.length() > 0) {
                for (int i = 0; i < msgObj.length(); i++) {
                    JSONObject jsonObj = msgObj.getJSONObject(i);
                    String value = jsonObj.optString("value");
                    String type = jsonObj.optString("type");

                    // The id has no row of its own; it is kept in mId and returned unchanged by
                    // getCheckValue.
                    if (TextUtils.equals(type, "id")) {
                        mId = value;
                    } else if (TextUtils.equals(type, "carIdNo")) {
                        et_clsbdm.setText(value);
                        getView(R.id.area_1).setVisibility(View.VISIBLE);
                        getView(R.id.v_clsbdm_line).setVisibility(View.VISIBLE);
                    } else if (TextUtils.equals(type, "carModel")) {
                        et_ppxh.setText(value);
                        getView(R.id.area_2).setVisibility(View.VISIBLE);
                        getView(R.id.v_ppxh_line).setVisibility(View.VISIBLE);
                    } else if (TextUtils.equals(type, "engineNo")) {
                        et_fdjh.setText(value);
                        getView(R.id.area_3).setVisibility(View.VISIBLE);
                        getView(R.id.v_fdjh_line).setVisibility(View.VISIBLE);
                    } else if (TextUtils.equals(type, "certificateNo")) {
                        getView(R.id.area_4).setVisibility(View.VISIBLE);
                        et_clhgbm.setText(value);
                        et_clhgbm.setText(jsonObj.optString("value"));
                    } else if (TextUtils.equals(type, "handleBusiness")) {//办理类型
                        getView(R.id.line_bllx).setVisibility(View.VISIBLE);
                        getView(R.id.area_bllx).setVisibility(View.VISIBLE);
                        iniTextView(R.id.tv_bllx, value);
                    } else if (TextUtils.equals(type, "checkCarType")) {
                        getView(R.id.line_jccl).setVisibility(View.VISIBLE);
                        getView(R.id.area_jccx).setVisibility(View.VISIBLE);
                        iniTextView(R.id.tv_jccx, value);

                        mJccxBean = new NeedMsgBean();
                        mJccxBean.setKey(jsonObj.optString("checkCarTypeCode"));
                        mJccxBean.setValue(value);
                    } else if (TextUtils.equals(type, "licensePlateType")) {
                        getView(R.id.line_hpzl).setVisibility(View.VISIBLE);
                        getView(R.id.area_hpzl).setVisibility(View.VISIBLE);
                        iniTextView(R.id.tv_hpzl, value);
                    } else if (TextUtils.equals(type, "drivingMode")) {
                        getView(R.id.line_qdxs).setVisibility(View.VISIBLE);
                        getView(R.id.area_qdxs).setVisibility(View.VISIBLE);
                        iniTextView(R.id.tv_qdxs, value);
                    } else if (TextUtils.equals(type, "fuelType")) {
                        getView(R.id.line_rlxs).setVisibility(View.VISIBLE);
                        getView(R.id.area_rlxs).setVisibility(View.VISIBLE);
                        iniTextView(R.id.tv_rlxs, value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first, and PICTURE_KIND is set to "5" on every click, whatever
        // view was tapped.
        super.onClick(v);
        PICTURE_KIND = "5";

        switch (v.getId()) {
            case R.id.tv_jccx:
                // The checkCarType search depends on the text from the handleBusiness entry. If
                // that entry was missing or blank, the picker is refused with a
                // configuration-error toast.
                String text = getTextView(R.id.tv_bllx).getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    SearchJCCXActivity.launch(mAty, text);
                } else {
                    ToastUtil.showToast("配置异常，无法选择");
                }
                break;
            case R.id.tv_hpzl:
                Intent intent
                        = new Intent(mAty, SearchHPZlActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_qdxs:
                // The popup is built only when CGSLogicUtils returns a non-empty list. An empty or
                // null list leaves popQDXS null, so the next click fetches the list again.
                if (popQDXS == null) {
                    List<NeedMsgBean> listData = CGSLogicUtils.getDrivingMode(mAty);
                    if (listData != null && listData.size() > 0) {
                        popQDXS = new PopQDXS(mAty, (TextView) v, listData);
                        // The popup is anchored below the activity's title view, not below the
                        // tapped row.
                        popQDXS.showAsDropDown(mAty.getView(com.baidu.ocr.ui.R.id.title));
                    } else {
                        ToastUtil.showToast("暂无数据");
                    }
                } else {
                    popQDXS.showAsDropDown(mAty.getView(com.baidu.ocr.ui.R.id.title));
                }
                break;
            case R.id.tv_rlxs:
                // PopRLXS is given no list here, so it is created on the first click without any
                // data check.
                if (popRLXS == null) {
                    popRLXS = new PopRLXS(mAty, (TextView) v);
                }
                popRLXS.showAsDropDown(mAty.getView(com.baidu.ocr.ui.R.id.title));
                break;
        }
    }

    @Override
    public void updateUi(int where, Object... params) {
        super.updateUi(where, params);
        switch (where) {
            case 35:// 检测车型选择结果
                mJccxBean = (NeedMsgBean) params[0];
                iniTextView(R.id.tv_jccx, mJccxBean.getValue());
                break;
            case 36:// 号牌种类选择结果
                mHpzlBean = (NeedMsgBean) params[0];
                iniTextView(R.id.tv_hpzl, mHpzlBean.getValue());
                break;
        }
    }

    @Override
    public JSONObject getCheckValue() {
        // Trimming happens before uppercasing, so surrounding spaces never count as content in the
        // emptiness check.
        String car_identification_code = et_clsbdm.getText().toString().trim().toUpperCase();
        String car_brand = et_ppxh.getText().toString().trim();
        String engine_number = et_fdjh.getText().toString().trim();
        String vehicle_compliance_code = et_clhgbm.getText().toString().trim();

        // The picker fields are read from their TextViews, so the request carries display text
        // rather than the keys held in mJccxBean or mHpzlBean.
        String bllx = getTextView(R.id.tv_bllx).getText().toString().trim();
        String jccx = getTextView(R.id.tv_jccx).getText().toString().trim();
        String hpzl = getTextView(R.id.tv_hpzl).getText().toString().trim();
        String drivingMode = getTextView(R.id.tv_qdxs).getText().toString().trim();
        String fuelType = getTextView(R.id.tv_rlxs).getText().toString().trim();

        if (TextUtils.isEmpty(car_identification_code) && getView(R.id.area_1).getVisibility() == View.VISIBLE) {
            ToastUtil.showToast("请输入车辆识别代码");
            return null;
        }
        if (TextUtils.isEmpty(car_brand) && getView(R.id.area_2).getVisibility() == View.VISIBLE) {
            ToastUtil.showToast("请输入品牌型号");
            return null;
        }
        if (TextUtils.isEmpty(engine_number) && getView(R.id.area_3).getVisibility() == View.VISIBLE) {
            ToastUtil.showToast("请输入发动机号");
            return null;
        }
        if (TextUtils.isEmpty(vehicle_compliance_code) && getView(R.id.area_4).getVisibility() == View.VISIBLE) {
            ToastUtil.showToast("请输入车辆合格证编号");
            return null;
        }
        if (TextUtils.isEmpty(bllx) && getView(R.id.area_bllx).getVisibility() == View.VISIBLE) {
            ToastUtil.showToast("办理类型不能为空");
            return null;
        }
        if (TextUtils.isEmpty(jccx) && getView(R.id.area_jccx).getVisibility() == View.VISIBLE) {
            ToastUtil.showToast("请选择检测车型");
            return null;
        }
        if (TextUtils.isEmpty(hpzl) && getView(R.id.area_hpzl).getVisibility() == View.VISIBLE) {
            ToastUtil.showToast("请选择号牌种类");
            return null;
        }
        if (TextUtils.isEmpty(drivingMode) && getView(R.id.area_qdxs).getVisibility() == View.VISIBLE) {
            ToastUtil.showToast("请选择驱动形式");
            return null;
        }
        if (TextUtils.isEmpty(fuelType) && getView(R.id.area_rlxs).getVisibility() == View.VISIBLE) {
            ToastUtil.showToast("请选择燃料形式");
            return null;
        }

        // Arguments alternate key, value; mId is whatever setData found, or the base class's value
        // if no id entry was present.
        return HttpUtils.getCGSParams(
                "id", mId,
                "carIdNo", car_identification_code,
                "carModel", car_brand,
                "engineNo", engine_number,
                "certificateNo", vehicle_compliance_code,
                "handleBusiness", bllx,
                "checkCarType", jccx,
                "licensePlateType", hpzl,

                "drivingMode", drivingMode,
                "fuelType", fuelType
        );
    }
}
