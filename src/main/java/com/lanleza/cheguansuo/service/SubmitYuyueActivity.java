/*
 * Shows an appointment summary built from the static selections in CGSLogicUtils (time, office,
 * business, documents, quota, vehicle details, handling type) and user data from ConfigManager.
 * onResume rebuilds the optional sections and the vehicleId string each time the screen returns to
 * the foreground, for example after editing in BanliziliaoActivity. Tapping confirm disables the
 * button and posts request 4097. Success opens YuyueSuccessCarServiceActivity with the returned
 * serial number. Failure shows the inline error panel, and onFinish re-enables the button.
 */
package com.lanleza.cheguansuo.service;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.LogAppUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.ZhengJianBean;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.driving_simple.util.ConfigManager;

import org.json.JSONObject;

public class SubmitYuyueActivity extends BaseActivity {


        private TextView tvSure;
        /**
         * This is set only in onResume when XSZ_DATAS has entries. Otherwise it keeps its earlier
         * value, which starts as null, and is sent as is.
         */
        private String vehicleId;//行驶证ID
        private View area_failed;

        @Override
        public void setContentView() {
                setColorStatus("#000000");
                setContentView(R.layout.cheguansuo_activity_summit_message);
                setBgWhite();

        }

        @Override
        public void findViewById() {
                settTitle("提交预约");
                area_failed = getView(R.id.area_failed);
                tvSure = (TextView) iniClickView(R.id.tv_sure);
                // The date and weekday come from TIME_BEAN_TOP, and the half-day and time slot
                // come from TIME_BEAN. This id comes from the cn.calsanor R class.
                iniTextView(cn.calsanor.R.id.tv_time, CGSLogicUtils.TIME_BEAN_TOP.getHandleTime() + " " + CGSLogicUtils.TIME_BEAN_TOP.getWeek() + " " + CGSLogicUtils.TIME_BEAN.getAmPm() + CGSLogicUtils.TIME_BEAN.getHandleStage());

                iniTextView(R.id.tv_suo, CGSLogicUtils.TIME_MODEL_BEAN.getOfficeName());
                iniTextView(R.id.tv_local, CGSLogicUtils.TIME_MODEL_BEAN.getOfficeAddress());
                iniTextView(R.id.tv_business_name, CGSLogicUtils.BUSINESS_BEAN.getBusinessName());
                iniTextView(R.id.tv_userName, ConfigManager.getString("CGS_USER_NAME"));

        }


        @Override
        protected void onResume() {
                super.onResume();
                // The user id and name are read again on each resume, so changes made elsewhere
                // appear when the user returns.
                String userId = ConfigManager.getString("CGS_USER_ID");

                // The id is passed through AppUtils.replaceWithSecret with 2 and 2 before it is
                // shown.
                userId = AppUtils.replaceWithSecret(userId, 2, 2);
                iniTextView(R.id.tv_id, userId);
                String userName = ConfigManager.getString("CGS_USER_NAME");

                // Only tv_jsz_info gets this processed name; tv_userName, set in findViewById,
                // shows the stored name as read.
                userName = AppUtils.replaceWithSecret(userName, 1);

                //是否需要行驶证
                if (CGSLogicUtils.XSZ_DATAS.size() > 0) {
                        getView(R.id.area_xsz).setVisibility(View.VISIBLE);
                        String vehicleInfo = null;

                        if (CGSLogicUtils.XSZ_DATAS.size() > 0) {
                                for (ZhengJianBean zhengJianBean : CGSLogicUtils.XSZ_DATAS) {
                                        // The first record starts both strings, and later ones are
                                        // appended. For example, ids 5 and 9 give vehicleId "5;9"
                                        // and two info lines.
                                        if (vehicleInfo == null) {
                                                vehicleInfo = zhengJianBean.getLicenseNo() + "   " + zhengJianBean.getEngineNo();
                                                vehicleId = zhengJianBean.getId() + "";
                                        } else {
                                                vehicleInfo += "\n" + zhengJianBean.getLicenseNo() + "   " + zhengJianBean.getEngineNo();
                                                vehicleId += ";" + zhengJianBean.getId();
                                        }

                                }
                                // With more than one record, a trailing newline is added after the
                                // last info line.
                                if (CGSLogicUtils.XSZ_DATAS.size() > 1) {
                                        vehicleInfo += "\n";
                                }
                                iniTextView(R.id.tv_xsz_info, vehicleInfo);

                        }
                } else {
                        getView(R.id.area_xsz).setVisibility(View.GONE);
                }

                // This text is filled even when area_jsz ends up hidden below.
                iniTextView(R.id.tv_jsz_info, userName + " " + userId);

                if (CGSLogicUtils.ZHI_BIAO_BEAN != null) {
                        LogAppUtil.showLongValue("需要指标信息");
                        getView(R.id.area_zhibiao).setVisibility(View.VISIBLE);
                        iniTextView(R.id.tv_zhibiao_info, CGSLogicUtils.ZHI_BIAO_BEAN.getIndexNumber() + "\n" + CGSLogicUtils.ZHI_BIAO_BEAN.getCarNumber());
                } else {
                        LogAppUtil.showLongValue("不需要指标信息");
                        getView(R.id.area_zhibiao).setVisibility(View.GONE);
                }

                if (CGSLogicUtils.NEED_JSZ) {
                        LogAppUtil.showLongValue("需要驾驶证");
                        getView(R.id.area_jsz).setVisibility(View.VISIBLE);
                } else {
                        LogAppUtil.showLongValue("不需要驾驶证");
                        getView(R.id.area_jsz).setVisibility(View.GONE);
                }
                if (CGSLogicUtils.FeiJiDONGCHE != null) {
                        getView(R.id.area_fjdc).setVisibility(View.VISIBLE);
                        iniTextView(R.id.tv_fjdc_info, CGSLogicUtils.FeiJiDONGCHE.getDescription());

                } else {
                        getView(R.id.area_fjdc).setVisibility(View.GONE);
                }

                if (CGSLogicUtils.LinShiChe != null) {
                        getView(R.id.area_linshicheliang).setVisibility(View.VISIBLE);
                        iniTextView(R.id.tv_linshicheliang_info, CGSLogicUtils.LinShiChe.getDescription() + "\n" + CGSLogicUtils.LinShiChe.getCarModel());

                } else {
                        getView(R.id.area_linshicheliang).setVisibility(View.GONE);
                }
                // The whole input block is hidden only when none of the five optional sections
                // applies.
                if (CGSLogicUtils.XSZ_DATAS.size() == 0 && !CGSLogicUtils.NEED_JSZ && CGSLogicUtils.ZHI_BIAO_BEAN == null && CGSLogicUtils.FeiJiDONGCHE == null && CGSLogicUtils.LinShiChe == null) {
                        getView(R.id.area_inputMsg).setVisibility(View.GONE);
                } else {
                        getView(R.id.area_inputMsg).setVisibility(View.VISIBLE);
                }
        }

        @Override
        public void onClick(View v) {
                super.onClick(v);
                switch (v.getId()) {
                        case R.id.tv_error_sure:
                            // This closes the inline error panel opened by a failed submit.
                            area_failed.setVisibility(View.GONE);
                            break;
                        case R.id.tv_sure: {

                                // The button stays disabled until onFinish, which blocks repeated
                                // submits while the request is in flight.
                                tvSure.setEnabled(false);
                                showLoadingDialog();
                                // Request code 4097 routes the reply to the matching branches in
                                // onSuccess and onFailed. All values are read from the shared
                                // beans at click time.
                                postCGS(4097, "https://appointment.example/cgsfront/appointment/submitAppointment",
                                        "business_id", CGSLogicUtils.BUSINESS_BEAN.getBusinessId(),
                                        "office_id", CGSLogicUtils.TIME_MODEL_BEAN.getOfficeId(),
                                        "appointment_time_id",CGSLogicUtils.TIME_BEAN.getOfficeAppointmentTimeId(),

                                        "phoneNum", ConfigManager.getPhone(),
                                               "id", CGSLogicUtils.TIME_BEAN.getId(),

                                        "vehicleId", vehicleId,
                                        "data", CGSLogicUtils.TIME_BEAN_TOP.getHandleTime(),
                                        "handle_type_id",CGSLogicUtils.BLFS.getHandleTypeId()
                                );
                        }
                        break;
                        case R.id.tv_modify:
                                // When the user comes back, onResume refreshes the summary with
                                // any changed selections.
                                startActivity(new Intent(this, BanliziliaoActivity.class));
                                break;
                }
        }

        @Override
        public void onSuccess(int requestCode, JSONObject object) {
                super.onSuccess(requestCode, object);
                switch (requestCode) {
                        case 4097: {
                                // Only a response with a data object moves on; without one,
                                // nothing visible happens.
                                JSONObject jsonObject = object.optJSONObject("data");
                                if (jsonObject != null) {
                                        Intent intent = new Intent(getApplicationContext(), YuyueSuccessCarServiceActivity.class);
                                        // The server's serialNo is passed to the next screen under
                                        // the key "appointmentId".
                                        intent.putExtra("appointmentId", jsonObject.optString("serialNo"));
                                        startActivity(intent);
                                }

                        }
                        break;
                        default:
                                break;
                }
        }

        @Override
        public void onFinish(int requestCode) {
                super.onFinish(requestCode);
                // The button is enabled again once the request ends, whatever the outcome.
                tvSure.setEnabled(true);
        }


        @Override
        public void onFailed(int requestCode, String failCode, String msg) {

                switch (requestCode) {

                        // A failed submit shows the server message in the inline panel instead of
                        // the base class's default handling.
                        case 4097: {
                                area_failed.setVisibility(View.VISIBLE);
                                iniTextView(R.id.tv_error_msg,  msg);

                        }
                        break;
                        default:
                                super.onFailed(requestCode, failCode, msg);
                                break;
                }
        }
}
