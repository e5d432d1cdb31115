/*
 * Runs appointment sign-in and sign-out in two layouts, chosen by the "check_num" intent extra.
 * With no code it shows area_sanfang: the tv_qd and tv_ql tabs set isSignIn, and a platform list
 * fills platform, which is sent as "channel" with request 4097 or 4098. With a code it shows
 * area_bjjj: the operator picks success or failure, and that choice is posted with the code as
 * request 4099. The platform list comes from CGSLogicUtils.getDatas under "appointmentPlatform"
 * and is built in both layouts. Every successful request opens GZTqdResultActivity with a fixed
 * message.
 */
package com.lanleza.cheguansuo.gongzuotai;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.NeedMsgBean;
import com.lanleza.cheguansuo.util.CGSLogicUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 三方预约
 */

public class GZTSanFangYuyueActivity extends BaseActivity {
    @Override
    public void setContentView() {
        setContentView(R.layout.cheguansuo_activity_gongzoutai_sfyy);
    }

    /**
     * Empty or absent when opened without a verification code, which selects the platform layout.
     */
    private String check_num;

    @Override
    public void findViewById() {
        setColorStatus(R.color.black);
        setBgWhiteSSP();
        setHeadBgColor(R.color.white);
        check_num = getIntent().getStringExtra("check_num");
        listView = (ListView) getView(R.id.listView);
        if (TextUtils.isEmpty(check_num)) {//三方预约
            getView(R.id.area_sanfang).setVisibility(View.VISIBLE);
            getView(R.id.area_bjjj).setVisibility(View.GONE);
            settTitle("三方预约");
            // The tab views are found only in the platform layout, and showQd and showQl use these
            // fields.
            tv_qd = (TextView) getView(R.id.tv_qd);
            tv_ql = (TextView) getView(R.id.tv_ql);
        } else {
            getView(R.id.area_sanfang).setVisibility(View.GONE);
            getView(R.id.area_bjjj).setVisibility(View.VISIBLE);
            settTitle("签离");
        }
        // When the list is null or empty no adapter is set, platform stays unset, and tv_sure only
        // shows the "select a platform" toast.
        final List<NeedMsgBean> datas = CGSLogicUtils.getDatas(this, NeedMsgBean.class, "appointmentPlatform");
        if (datas != null && datas.size() > 0) {
            listView.setAdapter(new CommonAdapter<NeedMsgBean>(this, datas, R.layout.item_age) {
                @Override
                public void convert(ViewHolder holder, final NeedMsgBean item) {
                    TextView tv_age = holder.setText(R.id.tv_age, item.getValue());
                    //更新视图UI
                    tv_age.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    tv_age.setTextColor(getResources().getColor(R.color.color_333333));
                    tv_age.setTextSize(15);
                    tv_age.setCompoundDrawablePadding(AppUtils.dip2px(8));
                    tv_age.setPadding(0, AppUtils.dip2px(16), 0, AppUtils.dip2px(16));
                    // Row views are recycled, so every bind sets either the selected or the normal
                    // icon, never leaving an old one. Only the row whose key equals platform gets
                    // the selected icon.
                    if (TextUtils.equals(item.getKey(), platform)) {
                        AppUtils.updateLeftView(tv_age, R.drawable.jjz_select_pre);
                    } else {
                        AppUtils.updateLeftView(tv_age, R.drawable.jjz_select_normal);
                    }
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Storing the key and then calling notifyDataSetChanged rebinds the visible
                    // rows, so the selected icon moves to the tapped row.
                    platform = datas.get(position).getKey();
                    ((CommonAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
            });
        }
    }

    private String platform;
    /**
     * Defaults to true, so pressing confirm before touching a tab sends a sign-in request.
     */
    private boolean isSignIn = true;
    private TextView tv_qd;
    private TextView tv_ql;
    /**
     * -1 means no choice has been made; 1 and 2 are set by the success and failure options and
     * sent as the "reason" text.
     */
    private int success = -1;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_qd:
                isSignIn = true;
                showQd();
                iniTextView(R.id.tv_sure, "确认签到");
                break;
            case R.id.tv_ql:
                showQl();
                isSignIn = false;
                iniTextView(R.id.tv_sure, "确认签离");
                break;
            case R.id.tv_sure:
                // This guard stops a request without a channel, for example when the list was
                // empty or nothing was tapped.
                if (TextUtils.isEmpty(platform)) {
                    ToastUtil.showToast("请选择预约平台");
                    return;
                }
                showLoadingDialog();
                if (isSignIn) {
                    // Request 4097 is sign-in and 4098 is sign-out; both send only the chosen
                    // platform key.
                    postCGS(4097, "https://service.example/cgsfront/workingTable/otherSignCheck", "channel", platform);
                } else {
                    postCGS(4098, "https://service.example/cgsfront/workingTable/otherSignOut", "channel", platform);
                }
                break;
            case R.id.tv_sure_ql:
                // Blocks the sign-out request until one of tv_blcg or tv_blsb has been tapped.
                if (success == -1) {
                    ToastUtil.showToast("请选择办理状态");
                    return;
                }
                showLoadingDialog();
                // For example, tapping "failure" and confirming sends reason "2" together with the
                // received check_num.
                postCGS(4099, "https://service.example/cgsfront/workingTable/signOut", "reason", String.valueOf(success), "check_num", check_num);
                break;
            case R.id.tv_blcg:
                success = 1;
                updateViewCG(v);
                break;
            case R.id.tv_blsb:
                success = 2;
                updateViewCG(v);
                break;
            default:
                break;
        }
    }

    private void updateViewCG(View v) {
        // Both options are reset before the tapped one is marked, so they behave like a radio
        // group with one selected icon.
        AppUtils.updateLeftView(getTextView(R.id.tv_blcg), R.drawable.jjz_select_normal);
        AppUtils.updateLeftView(getTextView(R.id.tv_blsb), R.drawable.jjz_select_normal);
        AppUtils.updateLeftView(((TextView) v), R.drawable.jjz_select_pre);
    }

    /**
     * 签到页面选择
     */
    private void showQd() {
        tv_qd.setTextColor(getResources().getColor(R.color.ccg_blue_text));
        AppUtils.updateTextDrawable(tv_qd, R.mipmap.home_mian_blue_line, false, false, false, true);
        tv_ql.setTextColor(getResources().getColor(R.color.color_666666));
        AppUtils.updateLeftView(tv_ql, -1);
    }

    /**
     * 签离页面选择
     */
    private void showQl() {
        tv_ql.setTextColor(getResources().getColor(R.color.ccg_blue_text));
        AppUtils.updateTextDrawable(tv_ql, R.mipmap.home_mian_blue_line, false, false, false, true);
        tv_qd.setTextColor(getResources().getColor(R.color.color_666666));
        AppUtils.updateLeftView(tv_qd, -1);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject jsonBody) {
        // The base class handles the response first, and then the request code picks which result
        // text to show.
        super.onSuccess(requestCode, jsonBody);
        switch (requestCode) {
            case 4097:
                GZTqdResultActivity.launch("签到成功", "请排队办理～", this);
                break;
            case 4098:
            case 4099:
                // Platform sign-out (4098) and sign-out by code (4099) show the same result text.
                GZTqdResultActivity.launch("签离成功", "请放行", this);
                break;
        }
    }

    private ListView listView;
}
