/*
 * Shows which documents the business in CGSLogicUtils.BUSINESS_BEAN still needs, and lets the user
 * supply them before going on. Each onResume posts the business id and the ids from
 * CGSLogicUtils.XSZ_DATAS under action 4097, so coming back from any add screen reloads the page.
 * onSuccess parses the reply's sections into ZhengJianBean objects, redraws each area and writes
 * several static fields of CGSLogicUtils. The two modify buttons fetch form data (4098, 4099) and
 * pass it to the matching add screen. The confirm button moves on only after a 4097 reply has set
 * canNext.
 */
package com.lanleza.cheguansuo.service;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.common.util.AtyManager;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.ZhengJianBean;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.NoScrollListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class BanliziliaoActivity extends BaseActivity {
    private TextView tv_sure;
    private NoScrollListView listView;

    /**
     * Set only by a 4097 reply: true when handle_data_full is 1 and false for any other value. It
     * stays false until the first reply arrives, so until then confirm only shows a toast.
     */
    private boolean canNext;

    public void setContentView() {
        alphaActionBar();
        setContentView(R.layout.cheguansuo_activity_blzl);
        // The title view id comes from the com.baidu.ocr.ui R class, and the view gets the
        // transparence colour as its background to go with alphaActionBar.
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.transparence));

    }

    public void findViewById() {
        settTitle("办理资料");
        tv_sure = (TextView) getView(R.id.tv_sure);
        listView = (NoScrollListView) findViewById(R.id.listView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_sure:
                // canNext reflects the latest 4097 reply. When AtyManager.isContentAty reports
                // SubmitYuyueActivity, this screen just finishes instead of starting
                // SelectTimeActivity.
                if (canNext) {
                    if (AtyManager.isContentAty(SubmitYuyueActivity.class)) {
                        finish();
                    } else {
                        Intent intent = new Intent(this, SelectTimeActivity.class);
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.showToast("请补充证件信息");
                }
                break;
            case R.id.tv_modify_id:
                // The reply arrives in onSuccess under action 4098, which launches
                // AddServiceSFZActivity with the reply's data object.
                showLoadingDialog();
                postCGS(4098,
                        "https://cgs.example/cgsfront/business/getIdNumberForm",
                        "business_id",
                        CGSLogicUtils.BUSINESS_BEAN.getBusinessId());
                break;
            case R.id.tv_modify_jsz:
                // The reply arrives in onSuccess under action 4099, which launches
                // AddServiceJSZActivity with the reply's data object.
                showLoadingDialog();
                postCGS(4099,
                        "https://cgs.example/cgsfront/business/getDriverLicenseForm",
                        "business_id",
                        CGSLogicUtils.BUSINESS_BEAN.getBusinessId());
                break;
            case R.id.tv_add_xsz:
            case R.id.tv_bottom_add_xsz:
                // Caps the shared list at three entries. With 2 stored, the list screen opens;
                // with 3, only a toast appears. The bottom add button takes the same branch.
                if (CGSLogicUtils.XSZ_DATAS.size() >= 3) {
                    ToastUtil.showToast("最多可添加三个行驶证");
                } else {
                    Intent intent3 = new Intent(this, XingShiZhengListActivity.class);
                    startActivity(intent3);
                }
                break;
            case R.id.area_clbg:
            case R.id.tv_add_clbg:
                startActivity(new Intent(this, AddServiceZhiBiaoActivity.class));
                break;
            case R.id.tv_modify_fjdc:
                startActivity(new Intent(this, AddServiceFJDCActivity.class));
                break;
            case R.id.tv_add_linshiche:
                startActivity(new Intent(this, AddServiceLinShiCheActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Joins every stored entry id with semicolons: ids 12 and 34 give "12;34", and a single id
        // 7 gives "7". With an empty list, card_id stays null and is posted that way.
        String card_id = null;
        if (CGSLogicUtils.XSZ_DATAS.size() > 0) {
            for (ZhengJianBean bean : CGSLogicUtils.XSZ_DATAS) {
                if (card_id == null) {
                    card_id = String.valueOf(bean.getId());
                } else {
                    card_id += (";" + bean.getId());
                }
            }
        }
        // Runs on every resume, including returns from the add screens, so the sections and
        // canNext always follow the server's latest answer after edits.
        showLoadingDialog();
        postCGS(4097,
                "https://cgs.example/cgsfront/business/handleBusinessNeedInfoList",
                "business_id",
                CGSLogicUtils.BUSINESS_BEAN.getBusinessId(),
                "car_license_id",
                card_id);
    }

    /**
     * Either lists the shared XSZ_DATAS entries or, when the list is empty, shows the empty-state
     * layout. hasChangeVehicle is true when the reply held a vehicleCard section, and in the empty
     * case it alone decides whether area_xsz ends up visible. onSuccess calls this after
     * updateXSZfView, so the visibility set here is the one that stays.
     */
    private void initXSZ(boolean hasChangeVehicle) {
        if (CGSLogicUtils.XSZ_DATAS.size() > 0) {
            getView(R.id.area_xsz).setVisibility(View.GONE);
            getView(R.id.area_xsz_datas).setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            getView(R.id.tv_bottom_add_xsz).setVisibility(View.VISIBLE);

            // A new adapter is built for every reply. It starts empty and is filled from XSZ_DATAS
            // through resetDatas. Each row shows licenseNo and engineNo separated by two spaces,
            // with the selection and arrow views hidden.
            CommonAdapter<ZhengJianBean> adapter =
                    new CommonAdapter<ZhengJianBean>(this, new ArrayList<>(), R.layout.cheguansuo_item_zhengjian) {
                        @Override
                        public void convert(ViewHolder holder, ZhengJianBean bean) {
                            holder.getView(R.id.area_content).setBackgroundResource(R.color.transparence);
                            holder.getView(R.id.area_content).setPadding(0, 0, 0, 0);
                            holder.getView(R.id.area_select).setVisibility(View.GONE);
                            holder.initText(R.id.tv_name, "行驶证");
                            holder.getView(R.id.iv_next).setVisibility(View.GONE);
                            holder.initText(R.id.tv_message, bean.getLicenseNo() + "  " + bean.getEngineNo());
                        }
                    };
            adapter.resetDatas(CGSLogicUtils.XSZ_DATAS);
            listView.setAdapter(adapter);
        } else {
            getView(R.id.area_xsz_datas).setVisibility(View.GONE);
            getView(R.id.area_xsz).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            getView(R.id.tv_bottom_add_xsz).setVisibility(View.GONE);

            if (hasChangeVehicle) {
                getView(R.id.area_xsz).setVisibility(View.VISIBLE);
            } else {
                getView(R.id.area_xsz).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSuccess(int action, JSONObject obj) {
        super.onSuccess(action, obj);
        switch (action) {
            case 4097:
                JSONObject data = obj.optJSONObject("data");
                if (data != null) {
                    int hasAll = data.optInt("handle_data_full");
                    if (hasAll == 1) {
                        canNext = true;
                        tv_sure.setBackground(getResources().getDrawable(R.drawable.common_appcorlor_cgs));
                    } else {
                        canNext = false;
                        tv_sure.setBackground(getResources().getDrawable(R.drawable.common_greay_dark_round));
                    }

                    // The "vehicleChange" section feeds updateFQView, "no_vehicle_info" feeds
                    // updateFJDCiew, and "vehicleInfo" feeds updateLinShiChe.
                    String changeVehcile = data.optString("vehicleChange");
                    String idCard = data.optString("idCard");
                    String jszCard = data.optString("driverCard");
                    String vehicleCard = data.optString("vehicleCard");
                    String fjdc = data.optString("no_vehicle_info");
                    String clbg = data.optString("vehicleInfo");

                    ZhengJianBean idCardBean = JSON.parseObject(idCard, ZhengJianBean.class);
                    ZhengJianBean driverCardBean = JSON.parseObject(jszCard, ZhengJianBean.class);
                    ZhengJianBean vehicleCardBean = JSON.parseObject(vehicleCard, ZhengJianBean.class);
                    ZhengJianBean vehicleChangeBean = JSON.parseObject(changeVehcile, ZhengJianBean.class);
                    ZhengJianBean noVehicleBean = JSON.parseObject(fjdc, ZhengJianBean.class);
                    ZhengJianBean vehicleInfoBean = JSON.parseObject(clbg, ZhengJianBean.class);

                    updateSfzView(idCardBean);
                    updateXSZfView(vehicleCardBean);
                    updateJSZView(driverCardBean);
                    updateFQView(vehicleChangeBean);
                    updateFJDCiew(noVehicleBean);
                    updateLinShiChe(vehicleInfoBean);

                    if (vehicleCardBean == null) {
                        initXSZ(false);
                    } else {
                        initXSZ(true);
                    }

                    // NEED_JSZ is a shared static flag, true exactly when the reply held a
                    // driverCard section.
                    if (driverCardBean == null) {
                        CGSLogicUtils.NEED_JSZ = false;
                    } else {
                        CGSLogicUtils.NEED_JSZ = true;
                    }

                } else {
                    ToastUtil.showToast("所需资料数据异常");
                }
                break;
            case 4098:
                JSONObject data1 = obj.optJSONObject("data");
                if (data1 != null) {
                    // The data object is turned back into a JSON string and passed to
                    // AddServiceSFZActivity.launch.
                    AddServiceSFZActivity.launch(data1.toString(), this);
                } else {
                    ToastUtil.showToast("身份证信息配置异常");
                }
                break;
            case 4099:
                JSONObject data2 = obj.optJSONObject("data");
                if (data2 != null) {
                    AddServiceJSZActivity.launch(data2.toString(), this);
                } else {
                    ToastUtil.showToast("身份证信息配置异常");
                }
                break;
        }
    }


    /**
     * Stores the bean, null included, in CGSLogicUtils.LinShiChe, so a missing section also clears
     * the shared value. The button label follows action_type: 0, 1 and 2 each pick a label, and
     * any other value leaves the previous text.
     */
    private void updateLinShiChe(ZhengJianBean bean) {
        CGSLogicUtils.LinShiChe = bean;
        if (bean == null) {
            getView(R.id.area_linshiche).setVisibility(View.GONE);
        } else {
            getView(R.id.area_linshiche).setVisibility(View.VISIBLE);

            iniTextView(R.id.tv_linshiche_message, bean.getDescription());
            switch (bean.getAction_type()) {
                case 0:
                    iniTextView(R.id.tv_add_linshiche, "添加");
                    break;
                case 1:
                    iniTextView(R.id.tv_add_linshiche, "补充");
                    break;
                case 2:
                    iniTextView(R.id.tv_add_linshiche, "修改");
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * A null bean clears CGSLogicUtils.FeiJiDONGCHE. Otherwise the shared object is never replaced
     * by this bean: if it is already set, it only takes the new description.
     */
    private void updateFJDCiew(ZhengJianBean bean) {
        if (bean == null) {
            CGSLogicUtils.FeiJiDONGCHE = null;
            getView(R.id.area_fjdc).setVisibility(View.GONE);
        } else {
            getView(R.id.area_fjdc).setVisibility(View.VISIBLE);

            iniTextView(R.id.tv_fjdc_name, bean.getDescription());
            if (CGSLogicUtils.FeiJiDONGCHE != null) {
                CGSLogicUtils.FeiJiDONGCHE.setDescription(bean.getDescription());
            }
            switch (bean.getAction_type()) {
                case 0:
                    iniTextView(R.id.tv_modify_fjdc, "添加");
                    break;
                case 1:
                    iniTextView(R.id.tv_modify_fjdc, "补充");
                    break;
                case 2:
                    iniTextView(R.id.tv_modify_fjdc, "修改");
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Keeps CGSLogicUtils.ZHI_BIAO_BEAN equal to the reply's bean, null included.
     */
    private void updateFQView(ZhengJianBean bean) {
        if (bean == null) {
            CGSLogicUtils.ZHI_BIAO_BEAN = null;
            getView(R.id.area_clbg).setVisibility(View.GONE);
        } else {
            CGSLogicUtils.ZHI_BIAO_BEAN = bean;
            getView(R.id.area_clbg).setVisibility(View.VISIBLE);

            iniTextView(R.id.tv_clbg_message, bean.getIndexNumber() + "  " + bean.getCarNumber());
            // The button is shown again before the switch because the default branch hides it;
            // without this, a hide from one reply would carry over into later replies. For
            // action_type 0, the message set above is replaced with fixed prompt text.
            getView(R.id.tv_add_clbg).setVisibility(View.VISIBLE);
            switch (bean.getAction_type()) {
                case 0:
                    iniTextView(R.id.tv_add_clbg, "添加");
                    iniTextView(R.id.tv_clbg_message, "申请人申请表编号等信息");
                    break;
                case 1:
                    iniTextView(R.id.tv_add_clbg, "补充");
                    break;
                case 2:
                    iniTextView(R.id.tv_add_clbg, "修改");
                    break;
                default:
                    iniTextView(R.id.tv_add_clbg, "修改").setVisibility(View.GONE);
                    break;
            }
        }

    }

    /**
     * An empty name falls back to ConfigManager's "info_name". An empty description falls back to
     * "info_driver_license_num" passed through AppUtils.getSecretID.
     */
    private void updateSfzView(ZhengJianBean bean) {
        if (bean == null) {
            getView(R.id.aera_sfz).setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(bean.getName())) {
                iniTextView(R.id.tv_name, ConfigManager.getString("info_name"));
            } else {
                iniTextView(R.id.tv_name, bean.getName());
            }

            if (TextUtils.isEmpty(bean.getDescription())) {
                iniTextView(R.id.tv_phone, AppUtils.getSecretID(ConfigManager.getString("info_driver_license_num")));
            } else {
                iniTextView(R.id.tv_phone, bean.getDescription());
            }

            // Reset to visible with the default label, so an unknown action_type in an earlier
            // reply does not leave the button hidden.
            iniTextView(R.id.tv_modify_id, "修改").setVisibility(View.VISIBLE);

            switch (bean.getAction_type()) {
                case 0:
                    iniTextView(R.id.tv_modify_id, "添加");
                    break;
                case 1:
                    iniTextView(R.id.tv_modify_id, "补充");
                    break;
                case 2:
                    iniTextView(R.id.tv_modify_id, "修改");
                    break;
                default:
                    iniTextView(R.id.tv_modify_id, "修改").setVisibility(View.GONE);
                    break;
            }
        }

    }

    /**
     * Any non-zero action_type fills tv_jsz_name with the name and description joined by two
     * spaces. The switch then settles the label, so for action_type 1 it overrides the label set
     * just above.
     */
    private void updateJSZView(ZhengJianBean bean) {
        if (bean == null) {
            getView(R.id.area_jsz).setVisibility(View.GONE);
        } else {
            if (bean.getAction_type() == 0) {
                iniTextView(R.id.tv_modify_jsz, "添加");
            } else {
                iniTextView(R.id.tv_modify_jsz, "修改");
                iniTextView(R.id.tv_jsz_name, bean.getName() + "  " + bean.getDescription());
            }
            switch (bean.getAction_type()) {
                case 0:
                    iniTextView(R.id.tv_modify_jsz, "添加");
                    break;
                case 1:
                    iniTextView(R.id.tv_modify_jsz, "补充");
                    break;
                case 2:
                    iniTextView(R.id.tv_modify_jsz, "修改");
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Only toggles area_xsz. initXSZ runs afterwards in onSuccess and sets the final visibility.
     */
    private void updateXSZfView(ZhengJianBean bean) {
        if (bean == null) {
            getView(R.id.area_xsz).setVisibility(View.GONE);
        } else {
            getView(R.id.area_xsz).setVisibility(View.VISIBLE);
        }
    }

}
