/*
 * Builds the user's profile page. The header shows the masked phone and name when a login phone is
 * saved, and a login prompt otherwise, with entries below for settings, feedback, history and a
 * real-name badge. initView only binds the views and routes their clicks to this fragment.
 * onResume reads the saved values from ConfigManager again each time the page returns, so a login
 * made on another screen shows up without rebuilding the view. onClick sends each tapped view to
 * its screen, and the history entry checks two login states before it opens.
 */
package com.lanleza.home.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.ui.BaseFragment;
import com.common.util.AppUtils;
import com.common.util.ImageUrlUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.home.HomeHistoryActivity;
import com.lanleza.home.LoginActivity;
import com.lanleza.home.LoginYztBjjjActivity;
import com.lanleza.home.SettingActivity;
import com.lanleza.home.YijianJianyiActivity;
import com.lanleza.jinjingzheng.utils.JjzLogic;

public class MineFrament extends BaseFragment {
    private TextView tv_login_top,tv_userName;
    /**
     * Public, unlike the other views, and bound in initView.
     */
    public TextView tv_myinfo_telnumber;
    private ImageView myhead;
    private RelativeLayout rl_myinfo_ziliao,rl_myinfo_tucao;
    private View areaInfo;
    @Override
    public void initView(View contentView) {
        // Views registered through iniClickView and those given setOnClickListener(this) are all
        // handled in onClick below.
        iniClickView(R.id.area_set);//设置
        iniClickView(R.id.iv_bjt_renzheng);
        areaInfo = getView(R.id.area_userinfo);
        tv_userName = (TextView) getView(R.id.tv_userName);
        tv_myinfo_telnumber = (TextView) contentView.findViewById(R.id.tv_myinfo_telnumber);
        tv_myinfo_telnumber.setOnClickListener(this);
        tv_login_top = (TextView) contentView.findViewById(R.id.tv_login_top);
        tv_login_top.setOnClickListener(this);
        myhead = (ImageView) contentView.findViewById(R.id.myhead);
        myhead.setOnClickListener(this);
        rl_myinfo_ziliao = (RelativeLayout) contentView.findViewById(R.id.rl_myinfo_ziliao);
        rl_myinfo_ziliao.setOnClickListener(this);
        iniClickView(R.id.area_history);
        rl_myinfo_tucao = (RelativeLayout) contentView.findViewById(R.id.rl_myinfo_tucao);
        rl_myinfo_tucao.setOnClickListener(this);


    }

    @Override
    public int getLayoutId() {
        return R.layout.myinfor_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The saved phone alone decides the logged-in layout, and the empty-string default counts
        // as logged out.
        String phone = ConfigManager.getString(mActivity, "save_login_phone", "");
        String userName = ConfigManager.getString(mActivity, "info_name", "");
        if (!TextUtils.isEmpty(phone)) {
            tv_myinfo_telnumber.setText(AppUtils.getSecretPhone(phone));
            if (!TextUtils.isEmpty(userName)){
                // The name is shown masked by replaceWithSecret with argument 1 and is hidden when
                // no name is saved.
                tv_userName.setText(AppUtils.replaceWithSecret(userName,1));
                tv_userName.setVisibility(View.VISIBLE);
            }else {
                tv_userName.setVisibility(View.GONE);
            }
            // The badge shows the nor image when no token is stored and the pre image when one is.
            if (TextUtils.isEmpty(ConfigManager.getString("bjjj_yzt_token"))){
                ImageUrlUtils.setLocalImgData((ImageView) getView(R.id.iv_bjt_renzheng), R.mipmap.bjjj_yrz_nor);
            }else {
                ImageUrlUtils.setLocalImgData((ImageView) getView(R.id.iv_bjt_renzheng), R.mipmap.bjjj_yrz_pre);
            }

            areaInfo.setVisibility(View.VISIBLE);
            tv_login_top.setVisibility(View.GONE);
        } else {
            areaInfo.setVisibility(View.GONE);
            tv_login_top.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_top://密码登陆
                LoginActivity.launch(mActivity);
                break;
            case R.id.rl_myinfo_tucao://意见反馈
                startActivity(new Intent(getContext(), YijianJianyiActivity.class));
                break;
            case R.id.area_set://设置
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.area_history://历史轨迹
                // History is gated in order. Without the unified-login flag the login screen
                // opens. With the flag but a null token, JjzLogic.getJjzToken(activity, false) is
                // called and this tap does not open history. Only when both are present does
                // HomeHistoryActivity start.
                if (!ConfigManager.getBoolean(getActivity(), "haslogin_tydl", false)){//未统一登录时先登录
                    LoginYztBjjjActivity.launch(getActivity());
                }else if (JjzLogic.getJjzToken()==null){
                    JjzLogic.getJjzToken(getActivity(),false);
                }else {
                    startActivity(new Intent(getActivity(), HomeHistoryActivity.class));
                }
                break;
            case R.id.iv_bjt_renzheng:
                // With no stored token the login screen opens, and with a token the tap falls
                // through to break and does nothing.
                String token = ConfigManager.getString("bjjj_yzt_token");
                if (TextUtils.isEmpty(token)){
                    LoginYztBjjjActivity.launch(getActivity());
                }else {
                    break;//已经实名认证。不再跳转。
                }

                break;
        }
    }

}
