/*
 * Shows three full-width images whose heights are derived from the screen width, so each keeps a
 * fixed ratio against a 375-wide design.
 */
package com.lanleza.cheguansuo.service;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;

public class CgsShouQuanActivity extends BaseActivity {
    ImageView iv1;
    ImageView iv2;
    ImageView iv3;

    @Override
    public void setContentView() {
        alphaActionBar();
        setContentView(R.layout.cheguansuo_aty_shouquan);
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        setBgNoneTitleWhite();
        iv1 = getImageView(R.id.iv_1);
        iv2 = getImageView(R.id.iv_2);
        iv3 = getImageView(R.id.iv_3);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv1
                .getLayoutParams();
        layoutParams.width = AppUtils.getScreenWidth(this);
        // Integer arithmetic truncates. On a 1080 px screen, 1080 * 520 / 375 = 1497 px.
        layoutParams.height = layoutParams.width * 520 / 375;

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) iv2
                .getLayoutParams();
        layoutParams2.width = AppUtils.getScreenWidth(this);
        layoutParams2.height = layoutParams2.width * 550 / 375;

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) iv3
                .getLayoutParams();
        layoutParams3.width = AppUtils.getScreenWidth(this);
        // The width taken from layoutParams2 equals the screen width, just as the others do, so
        // the ratio is 380:375. On a 1080 px screen that gives 1080 * 380 / 375 = 1094 px.
        layoutParams3.height = layoutParams2.width * 380 / 375;
    }
}
