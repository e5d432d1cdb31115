/*
 * Shows the signed-in user's profile and links to the certificates and feedback screens. It also
 * holds a logout confirmation flow. onResume refills the name and the masked phone from
 * ConfigManager each time the screen shows. The dialog buttons use this fragment as their click
 * listener, so onClick handles both the page rows and the dialog buttons. The logout row is hidden
 * in initView, so the dialog is only reached if that row is made visible again.
 */
package com.lanleza.cheguansuo.fragemnt;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.common.ui.BaseFragment;
import com.common.util.AppUtils;
import com.common.util.InsideAction;
import com.common.util.InsideUpdate;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.mine.MineZhengjianActivity;
import com.lanleza.cheguansuo.service.CGSFeedBackAty;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.driving_simple.util.ConfigManager;

public class HomeMineCgsFragment extends BaseFragment{
    @Override
    public void initView(View view) {
        iniClickView(R.id.area_zhengjian);
        // iniClickView both registers the click and returns the view, which lets the logout row be
        // hidden in one line.
        iniClickView(R.id.area_exit_login).setVisibility(View.GONE);
        iniClickView(R.id.area_suggest);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cheguansuo_fragment_mine;

    }

    private Dialog dialog;

    @Override
    public void onResume() {
        super.onResume();
        // Read in onResume, not initView, so a name or phone saved while another screen was open
        // shows on return.
        iniTextView(R.id.tv_name, ConfigManager.getString("CGS_USER_NAME"));
        // The phone number goes through AppUtils.replaceWithSecret with 3 and 2 before it is
        // shown, so the full number is not displayed.
        iniTextView(R.id.tv_phone, AppUtils.replaceWithSecret(ConfigManager.getString("CGS_USER_PHONE"), 3, 2));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.area_exit_login:
                dialog();
                break;

            case R.id.area_suggest:
                // 意见反馈
                startActivity(new Intent(getActivity(), CGSFeedBackAty.class));
                break;
            case R.id.area_zhengjian:
                startActivity(new Intent(getActivity(), MineZhengjianActivity.class));
                break;
            case R.id.but_expose_hint_cancel:
                // dialog is only assigned in dialog(), so these two button cases rely on dialog()
                // having run first.
                dialog.dismiss();
                break;

            case R.id.but_expose_hint_confirm:
                // The dialog is dismissed before logging out. CGS_LOGIN_OUT follows the logout.
                dialog.dismiss();
                CGSLogicUtils.exitLogin();
                InsideUpdate.sendNotify(InsideAction.CGS_LOGIN_OUT);
                break;
        }
    }

    /**
     * Builds a new Dialog on each call and keeps only the latest one in the dialog field. It fills
     * the whole window over a transparent background and routes both buttons back to onClick.
     */
    private void dialog() {
        dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.expose_hint_dialog);
        ((TextView) window.findViewById(R.id.tv_expose_hint_dialog)).setText("您确定要退出吗？");
        TextView but_cancel = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
        TextView but_confirm = (TextView) window.findViewById(R.id.but_expose_hint_confirm);
        but_cancel.setOnClickListener(this);
        but_confirm.setOnClickListener(this);
        dialog.show();
    }


}
