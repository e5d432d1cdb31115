/*
 * Shows the details of an appointment found by check number. It first renders the JSON reply
 * handed in by launch, then re-fetches from GZT_DETAIL_COMMON on each pull-to-refresh. showDetail
 * fills the text views and stores ids and raw JSON sections in fields, and onClick reads those
 * fields to open the sub-screens for the ID card, licence, vehicles, index, non-motor vehicle and
 * temporary vehicle. The next button reveals a control panel. Yes posts result 1 and opens
 * ControlSuccessActivity, while no opens ControlFailedActivity with the appointment id.
 */
package com.lanleza.cheguansuo.gongzuotai;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.common.listener.NetBackImp;
import com.common.ui.BaseActivity;
import com.common.util.ApiUrlUtil;
import com.common.util.AppUtils;
import com.common.util.ToastUtil;
import com.params.CheguansuoUrl;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.TimeModelBean;
import com.lanleza.cheguansuo.bean.ZhengJianBean;
import com.lanleza.cheguansuo.mine.ShowZhibiaoInfoActivity;
import com.lanleza.cheguansuo.service.ServiceInduceActivity;
import com.lanleza.cheguansuo.service.ServiceSelectXSZListActivity;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.cheguansuo.util.PopCarType;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GZTDetailServiceActivity extends BaseActivity {
    private View area_control;
    private String mCheckNo;
    PopCarType popCarType;
    /**
     * Filled by showDetail from vehicle_office_info.
     */
    private TimeModelBean timeModelBean;

    /**
     * checkNo goes under "checkCode" and the whole lookup reply under "detail", and findViewById
     * reads both keys.
     */
    public static void launch(String checkNo, String msg, Context mContext) {
        Intent i = new Intent(mContext, GZTDetailServiceActivity.class);
        i.putExtra("checkCode", checkNo);
        i.putExtra("detail", msg);
        mContext.startActivity(i);
    }

    @Override
    public void setContentView() {
        popCarType = new PopCarType(this, null);
        setColorStatus(null);
        setContentView(R.layout.cheguansuo_activity_detail_common);
        swipeRefreshLayout = getView(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor, android.R.color.holo_green_light,
                android.R.color.holo_purple, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner started here is stopped in getData's onFinish.
                swipeRefreshLayout.setRefreshing(true);
                getData();
            }
        });
        scrollView = getView(R.id.sl_view);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (swipeRefreshLayout != null) {
                    // Refresh is allowed only when the ScrollView is at the top, so a downward
                    // drag inside scrolled content scrolls it instead of refreshing. For example,
                    // scrollY 0 enables refresh and scrollY 120 disables it.
                    swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
                }
            }
        });
    }

    private void getData() {
        AppUtils.hideKeyboard(this);
        // officeId comes from CGSLogicUtils.GZR_DEPARTMENT_ID, which GZTFuqiyuyueActivity sets
        // from its office-info reply. A successful reply is rendered through the same showDetail
        // path as the launch data.
        ApiUrlUtil.postCGSUrl(CheguansuoUrl.GZT_DETAIL_COMMON, new NetBackImp() {
            @Override
            public void onSuccess(JSONObject result) {
                showDetail(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                swipeRefreshLayout.setRefreshing(false);
            }
        }, "phoneNum", ConfigManager.getPhone(), "check_num", mCheckNo, "officeId", CGSLogicUtils.GZR_DEPARTMENT_ID);
    }


    @Override
    public void findViewById() {
        settTitle("预约详情");
        area_control = getView(R.id.area_control);
        String result = getIntent().getStringExtra("detail");
        mCheckNo = getIntent().getStringExtra("checkCode");
        JSONObject object = null;
        try {
            // A detail string that fails to parse is only logged, so the views stay as the layout
            // defines them until a pull-to-refresh succeeds.
            object = new JSONObject(result);
            showDetail(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                // Closes the control panel without submitting anything.
                area_control.setVisibility(View.GONE);
                break;
            case R.id.tv_blxz:
                if (!TextUtils.isEmpty(mBanLiXuZhi))
                    NoRefreshWebViewActivity.launch(GZTDetailServiceActivity.this, "https://traffic.example" + mBanLiXuZhi, "办理须知");
                break;
            case R.id.tv_ywxq:
                if (!TextUtils.isEmpty(mBusineesId))
                    ServiceInduceActivity.launch(mBusineesId, this);
                break;
            case R.id.area_sfz:
                // mSerialNo, the appointmentId, is the key each document screen receives, under an
                // extra named after that screen's class.
                if (!TextUtils.isEmpty(mSerialNo)) {
                    Intent i = new Intent(GZTDetailServiceActivity.this, GZTShowSFZinfoActivity.class);
                    i.putExtra(GZTShowSFZinfoActivity.class.getSimpleName(), mSerialNo);
                    startActivity(i);
                }
                break;
            case R.id.area_jsz:
                if (!TextUtils.isEmpty(mSerialNo)) {
                    Intent i = new Intent(GZTDetailServiceActivity.this, GZTShowJSZinfoActivity.class);
                    i.putExtra(GZTShowJSZinfoActivity.class.getSimpleName(), mSerialNo);
                    startActivity(i);
                }
                break;
            case R.id.area_xsz:
                // The if/else is nested under the size check. One vehicle opens its detail
                // directly, and several open a selection list that receives the list serialized as
                // JSON plus the serial number.
                if (mXSZDatas != null && mXSZDatas.size() > 0)
                    if (mXSZDatas.size() == 1) {
                        GZTShowXSZinfoActivity.launch(mXSZDatas.get(0), GZTDetailServiceActivity.this, mSerialNo);
                    } else {
                        Intent i = new Intent(GZTDetailServiceActivity.this, ServiceSelectXSZListActivity.class);
                        String data = JSON.toJSONString(mXSZDatas);
                        i.putExtra(ServiceSelectXSZListActivity.class.getSimpleName(), data);
                        i.putExtra("serialNo", mSerialNo);
                        startActivity(i);
                    }
                break;
            case R.id.area_fjdc:
                // This case and the temporary-vehicle case pass the raw JSON of the first array
                // entry that showDetail stored.
                if (!TextUtils.isEmpty(mFjdcInfo)) {
                    Intent i = new Intent(GZTDetailServiceActivity.this, GZTShowFJDCInfoActivity.class);
                    i.putExtra(GZTShowFJDCInfoActivity.class.getSimpleName(), mFjdcInfo);
                    startActivity(i);
                }
                break;
            case R.id.area_linshiche:
                if (!TextUtils.isEmpty(mLinShiChe)) {
                    Intent i = new Intent(GZTDetailServiceActivity.this, GZTShowLinShiCheinfoActivity.class);
                    i.putExtra(GZTShowLinShiCheinfoActivity.class.getSimpleName(), mLinShiChe);
                    startActivity(i);
                }
                break;
            case R.id.area_zhibiao:
                if (!TextUtils.isEmpty(mClzbMsg)) {
                    ShowZhibiaoInfoActivity.launch(mClzbMsg, this);
                }
                break;
            case R.id.tv_next:
                // Reveals the yes/no panel, which iv_close, area_yes and area_no hide again.
                area_control.setVisibility(View.VISIBLE);
                break;
            case R.id.area_copy:
                if (!TextUtils.isEmpty(mSerialNo)) {
                    AppUtils.copyContentToClipboard(mSerialNo, this);
                    ToastUtil.showToast("复制成功");
                }
                break;
            case R.id.area_yes:
                // Both decisions need the appointment id, so an empty id stops here with a toast
                // and the panel stays open.
                if (TextUtils.isEmpty(mSerialNo)) {
                    ToastUtil.showToast("数据异常，序列号为空");
                    return;
                }
                // The tapped view is kept so handelNext's onFinish can re-enable it. Disabling it
                // first stops a second tap from sending a second verify request while the first is
                // still running.
                tv_success = v;
                tv_success.setEnabled(false);
                area_control.setVisibility(View.GONE);
                showLoadingDialog();
                handelNext();
                break;
            case R.id.area_no:
                if (TextUtils.isEmpty(mSerialNo)) {
                    ToastUtil.showToast("数据异常，序列号为空");
                    return;
                }

                area_control.setVisibility(View.GONE);

                // The panel is hidden before leaving, so it is closed if the user comes back.
                ControlFailedActivity.launch(mSerialNo, isfqyy, GZTDetailServiceActivity.this);
                break;
        }
    }

    private void showDetail(JSONObject result) {
        // Without "data", only a toast is shown and nothing is changed. Each section is read only
        // when present. Areas that have a container are hidden when their section is absent, while
        // text-only sections keep what they showed before.
        JSONObject data = result.optJSONObject("data");
        if(data!=null){
            //业务名称
            JSONObject business_info = data.optJSONObject("business_info");
            if (business_info != null) {
                iniTextView(R.id.tv_business_name, business_info.optString("businessName"));
                iniTextView(R.id.tv_blfs, business_info.optString("handleType"));
                mBusineesId = business_info.optString("businessId");
            }
            //办理须知
            JSONObject checknum_info = data.optJSONObject("checknum_info");
            if (checknum_info != null) {
                mBanLiXuZhi = checknum_info.optString("handle_instructions");
            }
            //业务信息
            JSONObject appointment_info = data.optJSONObject("appointment_info");
            if (appointment_info != null) {
                iniTextView(R.id.tv_time, appointment_info.optString("appointmentTime"));
                // optString yields "" when appointmentId is missing, and the isEmpty checks in
                // onClick treat that as having no serial number.
                mSerialNo = appointment_info.optString("appointmentId");
                iniTextView(R.id.tv_ywbm, mSerialNo);
                iniTextView(R.id.tv_tjsj, appointment_info.optString("submitTime"));
            }
            JSONObject vehicle_office_info = data.optJSONObject("vehicle_office_info");
            if (vehicle_office_info != null) {
                timeModelBean = JSON.parseObject(vehicle_office_info.toString(), TimeModelBean.class);
                iniTextView(R.id.tv_office_name, vehicle_office_info.optString("officeName"));
                iniTextView(R.id.tv_local, vehicle_office_info.optString("officeAddress"));
            }
            //身份证
            JSONObject id_number_info = data.optJSONObject("id_number_info");
            if (id_number_info != null) {
                getView(R.id.area_sfz).setVisibility(View.VISIBLE);
                // The name and the ID number are joined by two spaces on one line.
                iniTextView(R.id.tv_sfz, id_number_info.optString("name") + "  " + id_number_info.optString("id_number"));
            } else {
                getView(R.id.area_sfz).setVisibility(View.GONE);
            }

            JSONObject clzbMsg = data.optJSONObject("clzbMsg");
            if (clzbMsg != null) {
                mClzbMsg = clzbMsg.toString();
                getView(R.id.area_zhibiao).setVisibility(View.VISIBLE);
                iniTextView(R.id.tv_zhibiao, clzbMsg.optString("zb_no") + "\n" + clzbMsg.optString("car_no"));
            } else {
                // Cleared so that the area_zhibiao click does nothing after a refresh without this
                // section.
                mClzbMsg = null;
                getView(R.id.area_zhibiao).setVisibility(View.GONE);
            }


            //行驶证
            JSONArray vehicle_info = data.optJSONArray("vehicle_info");
            if (vehicle_info != null && vehicle_info.length() > 0) {
                // All three plate slots are hidden first so that a shorter list after a refresh
                // leaves no old plates visible. Only the first three entries get a slot. With 2
                // vehicles, tv_xsz_1 and tv_xsz_2 show and tv_xsz_3 stays hidden; with 5, three
                // show, but the full list still goes to the selection screen.
                mXSZDatas = JSON.parseArray(vehicle_info.toString(), ZhengJianBean.class);
                getView(R.id.area_xsz).setVisibility(View.VISIBLE);
                getView(R.id.tv_xsz_1).setVisibility(View.GONE);
                getView(R.id.tv_xsz_2).setVisibility(View.GONE);
                getView(R.id.tv_xsz_3).setVisibility(View.GONE);
                for (int i = 0; i < mXSZDatas.size(); i++) {
                    if (i == 0) {
                        View view = iniTextView(R.id.tv_xsz_1, mXSZDatas.get(i).getCar_number());
                        view.setVisibility(View.VISIBLE);
                        view.setTag(mXSZDatas.get(i));
                    }
                    if (i == 1) {
                        View view = iniTextView(R.id.tv_xsz_2, mXSZDatas.get(i).getCar_number());
                        view.setVisibility(View.VISIBLE);
                        view.setTag(mXSZDatas.get(i));
                    }
                    if (i == 2) {
                        View view = iniTextView(R.id.tv_xsz_3, mXSZDatas.get(i).getCar_number());
                        view.setVisibility(View.VISIBLE);
                        view.setTag(mXSZDatas.get(i));
                    }
                }
            } else {
                getView(R.id.area_xsz).setVisibility(View.GONE);
            }
            //驾驶证
            JSONObject driveLicenseInfo = data.optJSONObject("drive_license_info");
            if (driveLicenseInfo != null) {
                getView(R.id.area_jsz).setVisibility(View.VISIBLE);
                iniTextView(R.id.tv_jsz, driveLicenseInfo.optString("zhunjiachexing"));
            } else {
                getView(R.id.area_jsz).setVisibility(View.GONE);
            }

            JSONArray array = data.optJSONArray("no_vehicle_info");
            if(array!=null && array.length()>0){
                getView(R.id.area_fjdc).setVisibility(View.VISIBLE);
                try {
                    // Only the first entry is shown and kept. If that element is not an object,
                    // the exception is logged, the area stays visible, and the text and mFjdcInfo
                    // keep their earlier values.
                    iniTextView(R.id.tv_fjdc, array.getJSONObject(0).optString("default_display"));
                    mFjdcInfo = array.getJSONObject(0).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                getView(R.id.area_fjdc).setVisibility(View.GONE);
            }

            JSONArray car_info = data.optJSONArray("car_info");
            if(car_info!=null && car_info.length()>0){
                getView(R.id.area_linshiche).setVisibility(View.VISIBLE);
                try {
                    JSONObject object = car_info.getJSONObject(0);
                    mLinShiChe = object.toString();
                    String vehicleId = object.optString("vehicle_id","");
                    String car_model = object.optString("car_model","");
                    // Vehicle id and model go on two lines only when both are non-empty; otherwise
                    // the plain concatenation shows whichever one exists. For example, "A1" and ""
                    // give "A1".
                    iniTextView(R.id.tv_linshiche, TextUtils.isEmpty(vehicleId)||TextUtils.isEmpty(car_model)?vehicleId + car_model:vehicleId + "\n" + car_model);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                getView(R.id.area_linshiche).setVisibility(View.GONE);
            }


        }else{
            AppUtils.showNewToast("详细信息获取数据异常");
        }


    }

    /**
     * These fields are written by showDetail and read by onClick, so their values come from the
     * most recent reply that contained each section.
     */
    private boolean isfqyy;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ScrollView scrollView;
    private String mSerialNo;
    private String mLinShiChe;
    private String mFjdcInfo;
    private String mClzbMsg;
    private List<ZhengJianBean> mXSZDatas;
    private String mBanLiXuZhi;
    private String mBusineesId;
    /**
     * The area_yes view disabled during the verify request.
     */
    private View tv_success;


    private void handelNext() {
        // Unlike getData, this request sends no officeId. It marks the appointment as passed with
        // result "1".
        ApiUrlUtil.postCGSUrl(CheguansuoUrl.GZT_DETAIL_COMMON_VERFY, new NetBackImp() {
            @Override
            public void onSuccess(JSONObject result) {
                startActivity(new Intent(GZTDetailServiceActivity.this.getApplicationContext(),
                        ControlSuccessActivity.class));
            }

            @Override
            public void onFinish() {
                // Hides the dialog shown in onClick and re-enables the yes button, so the screen
                // is usable again when the request ends.
                hideLodingDialog();
                tv_success.setEnabled(true);
            }
        }, "appointment_id", mSerialNo, "result", "1");
    }
}
