/*
 * Collects a driver's details and a variable list of companion rows, then sends them to a server
 * check before moving on to the next screen. On setup it seeds one blank companion row, shows or
 * hides the OCR area and the companion toggle according to JjzLogic.JJZ_CONFIG, and requests
 * prefill data, which onSuccess writes into the driver fields under code 4098. Pressing tv_next
 * validates the input, copies the driver fields into JjzLogic statics and calls checMsg, which
 * posts under code 4097. When that check succeeds, the companions that were sent are copied into
 * JjzLogic.persions and ApplyJjz3Activity is started.
 */
package com.lanleza.jinjingzheng.service;

import com.common.util.InsideAction;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppPermissionUtil;
import com.common.util.AppUtils;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.NoScrollListView;
import com.lanleza.jinjingzheng.bean.EnterBjPersionBean;
import com.lanleza.jinjingzheng.utils.JjzLogic;
import com.lanleza.jinjingzheng.utils.UpperCaseTransformation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyJjz2Activity extends BaseActivity {


    /**
     * Backs the companion list adapter. The row watchers write typed text into the adapter's
     * entries. The list holds one blank bean after setup and becomes empty when no-companion mode
     * is chosen or when getTxrkg() is 0.
     */
    public List<EnterBjPersionBean> mDataTxr = new ArrayList<>();

    private CommonAdapter<EnterBjPersionBean> adapter;

    private NoScrollListView listView;
    private EditText et_jszh;
    private EditText et_name;
    private EditText et_dabh;
    /**
     * True while the tv_txr "no companions" mode is on. In that mode mDataTxr is emptied, and
     * tv_next still accepts the empty list.
     */
    private boolean selectNoTxr;
    /**
     * The companions sent with the last check (blank rows left out); they go on to the next step.
     */
    private List<EnterBjPersionBean> mCheckedTxr = new ArrayList<>();

    @Override
    public void setContentView() {
        setColorStatus(R.color.jjz_head_color);
        setContentView(R.layout.jjz_activity_apply2);
    }

    @Override
    public void findViewById() {
        settTitle("人员信息");
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));
        listView = (NoScrollListView) getView(R.id.listView);
        et_jszh = (EditText) findViewById(R.id.et_jszh);
        et_name = (EditText) findViewById(R.id.et_name);
        et_dabh = (EditText) findViewById(R.id.et_dabh);
        // The submit paths still call toUpperCase on this field's text, in onClick and again in
        // checMsg.
        et_jszh.setTransformationMethod(new UpperCaseTransformation());
        EnterBjPersionBean bean = new EnterBjPersionBean();
        // The seed row makes the list show one empty companion form at start.
        mDataTxr.add(bean);
        adapter = new CommonAdapter<EnterBjPersionBean>(this, mDataTxr, R.layout.jjz_item_persion_add) {

            @Override
            public void convert(final ViewHolder helper, EnterBjPersionBean bean) {
                EditText et_xm = helper.setEditText(R.id.et_xm, bean.getTxrxm());
                EditText et_sfzh = helper.setEditText(R.id.et_sfzh, bean.getTxrsfzh());
                EditText et_sjh = helper.setEditText(R.id.et_sjh, bean.getTxrsjh());
                et_xm.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The position is read from the helper when the text changes, so the edit
                        // lands on whichever entry the row shows at that moment.
                        mDatas.get(helper.getPosition()).setTxrxm(s.toString());
                    }
                });
                et_sfzh.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        mDatas.get(helper.getPosition()).setTxrsfzh(s.toString());
                    }
                });
                et_sjh.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        mDatas.get(helper.getPosition()).setTxrsjh(s.toString());
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        // A null config hides the OCR area, the same as any getOcrkg() value other than 1.
        if (JjzLogic.JJZ_CONFIG != null && JjzLogic.JJZ_CONFIG.getOcrkg() == 1) {
            getView(R.id.area_ocr).setVisibility(View.VISIBLE);
        } else {
            getView(R.id.area_ocr).setVisibility(View.GONE);
        }

        // With getTxrkg() equal to 0, the seeded blank row is removed as well as the toggle
        // hidden. A null config keeps the toggle visible.
        if (JjzLogic.JJZ_CONFIG != null && JjzLogic.JJZ_CONFIG.getTxrkg() == 0) {
            getView(R.id.tv_txr).setVisibility(View.GONE);
            mDataTxr.clear();
            adapter.notifyDataSetChanged();
        } else {
            getView(R.id.tv_txr).setVisibility(View.VISIBLE);
        }
        // The reply is handled in onSuccess under code 4098, which overwrites the three driver
        // fields.
        postJjzDk(4098, "https://jjz.jtgl.beijing.gov.cn/pro//applyRecordController/getJsrxx");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.area_ocr:
                // Asks for storage and camera permission with request code 3. Only that code opens
                // the licence capture screen or shows the always-denied toast.
                AppPermissionUtil.requestPermission(ApplyJjz2Activity.this, new AppPermissionUtil.OnPermissionResult() {
                    @Override
                    public void onGranted(int requestCode, List<String> permissions) {
                        if (requestCode == 3) {
                            TakePictureJjzActivity.launch("请将驾驶证主页置于此区域，并对齐扫描框边缘", ApplyJjz2Activity.this, true);
                        }
                    }

                    @Override
                    public void onDenied(int requestCode, List<String> permissions) {
                        ToastUtil.showToast(ApplyJjz2Activity.this, "请您授权应用权限");
                    }

                    @Override
                    public void onAlwaysDenied(int requestCode, List<String> permissions) {
                        if (requestCode == 3) {
                            ToastUtil.showToast(ApplyJjz2Activity.this, "请您授权应用权限");
                        }
                    }
                }, 3, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
                break;
            case R.id.tv_next:
                String jsrxm = et_name.getText().toString();
                // The checks run in order: et_jszh, then the name, then companions. The companion
                // check fails only when getTxrkg() is 1, the list is empty and no-companion mode
                // is off. For example, deleting every row with iv_shanchu without tapping tv_txr
                // gives the toast. Blank rows pass here and are filtered later in checMsg.
                if (TextUtils.isEmpty(et_jszh.getText().toString())) {
                    AppUtils.showNewToast("请输入驾驶证号");
                    return;
                } else if (TextUtils.isEmpty(jsrxm)) {
                    AppUtils.showNewToast("请输入姓名");
                    return;
                } else if (JjzLogic.JJZ_CONFIG != null && JjzLogic.JJZ_CONFIG.getTxrkg() == 1 && mDataTxr.size() == 0 && !selectNoTxr) {
                    AppUtils.showNewToast("请完善同行人信息");
                    return;
                }
                // These statics are set before the check request is sent, whatever its outcome.
                // DRIVE_NO is stored upper-cased.
                JjzLogic.DanganBianHao = et_dabh.getText().toString();
                JjzLogic.DRIVE_NAME = et_name.getText().toString();
                JjzLogic.DRIVE_NO = et_jszh.getText().toString().toUpperCase();
                checMsg();
                break;
            case R.id.iv_tianjia:
                // Adding a row leaves no-companion mode and resets the toggle icon before the new
                // blank row is appended.
                if (selectNoTxr) {
                    selectNoTxr = false;
                    AppUtils.updateLeftView((TextView) getView(R.id.tv_txr), R.mipmap.jjz_txr_nor);
                }
                addPersion();
                break;
            case R.id.iv_shanchu:
                // Removes the last row. The size guard makes the button do nothing on an empty
                // list.
                if (mDataTxr.size() > 0) {
                    mDataTxr.remove(mDataTxr.size() - 1);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_txr:
                // Leaving no-companion mode restores a single blank row. Entering it drops every
                // row, including ones already filled in.
                if (selectNoTxr) {
                    selectNoTxr = false;
                    AppUtils.updateLeftView((TextView) v, R.mipmap.jjz_txr_nor);
                    mDataTxr.clear();
                    mDataTxr.add(new EnterBjPersionBean());
                    adapter.notifyDataSetChanged();
                } else {
                    selectNoTxr = true;
                    AppUtils.updateLeftView((TextView) v, R.mipmap.jjz_txr_pre);
                    mDataTxr.clear();
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
    /**
     * Builds the check body from the three driver fields plus txrxx, the non-blank companions. For
     * example, rows [name "A", others null] and [all null] give a txrxx array with one element. An
     * empty mDataTxr leaves txrxx out entirely and sets mCheckedTxr to an empty list.
     */
    private void checMsg() {
        String jsrxm = et_name.getText().toString();
        String jszh = et_jszh.getText().toString();
        String dabh = et_dabh.getText().toString();
        JSONObject mObject = null;
        try {
            mObject = new JSONObject();
            mObject.put("jszh", jszh.toUpperCase());
            mObject.put("jsrxm", jsrxm);
            mObject.put("dabh", dabh);
            List<EnterBjPersionBean> personList = new ArrayList<>();

            if (mDataTxr.size() > 0) {
                // 跳过三项都为空的同行人
                for (EnterBjPersionBean persion : mDataTxr) {
                    // A row nobody typed into holds nulls, which count as blank.
                    if (TextUtils.isEmpty(trim(persion.getTxrsjh()))) {
                        if (TextUtils.isEmpty(trim(persion.getTxrxm()))) {
                            if (TextUtils.isEmpty(trim(persion.getTxrsfzh()))) {
                                continue;
                            }
                        }
                    }
                    personList.add(persion);
                }
                // fastjson turns the beans into a JSON string, which is parsed into an org.json
                // JSONArray so it can nest inside mObject.
                mObject.put("txrxx", new JSONArray(JSON.toJSONString(personList)));
            }
            // Saved before posting, so onSuccess under 4097 forwards exactly the rows that were
            // sent, not later edits.
            mCheckedTxr = personList;
            postJjzDk(4097, "https://jjz.jtgl.beijing.gov.cn/pro//applyRecordController/applyCheckNum", mObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps null to "" so that untouched fields and whitespace-only fields both count as blank.
     */
    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }

    @Override
    public void updateUi(int what, Object... obj) {
        // 驾驶证识别结果回填
        if (what == InsideAction.JJZ_OCR_JiaShiZheng) {
            // Only non-empty OCR values replace the fields, so a partial read keeps what the user
            // already typed.
            if (!TextUtils.isEmpty(JjzLogic.JSZ_NAME)) {
                et_name.setText(JjzLogic.JSZ_NAME);
            }
            if (!TextUtils.isEmpty(JjzLogic.JSZ_NO)) {
                et_jszh.setText(JjzLogic.JSZ_NO);
            }
        }
    }

    /**
     * Appends a blank bean and refreshes the list so a new empty row form appears.
     */
    private void addPersion() {
        EnterBjPersionBean bean = new EnterBjPersionBean();
        mDataTxr.add(bean);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(int requestcode, JSONObject reponse) {
        // The base handler runs first, before either request code is dispatched.
        super.onSuccess(requestcode, reponse);
        switch (requestcode) {
            case 4097:
                // Hands the companions sent with the check to the next screen through JjzLogic.
                JjzLogic.persions.clear();
                JjzLogic.persions.addAll(mCheckedTxr);
                startActivity(new Intent(this, ApplyJjz3Activity.class));
                break;
            case 4098:
                // org.json optString returns "" for a missing key, so a reply without one of these
                // keys clears the matching field. A missing "data" object leaves all three fields
                // unchanged.
                JSONObject data = reponse.optJSONObject("data");
                if (data != null){
                  String jsrxm=  data.optString("jsrxm");
                  String jszh=  data.optString("jszh");
                  String dabh = data.optString("dabh");
                    et_jszh.setText(jszh);
                    et_name.setText(jsrxm);
                    et_dabh.setText(dabh);
                }
                break;
        }
    }


}
