/*
 * Static help screen with three images; findViewById sets each one to the screen width and derives
 * its height from a fixed ratio, so the images keep their proportions.
 */
package com.lanleza.suishoupai;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;

public class SspFlowActivity extends BaseActivity {

    @BindView(R.id.iv_1)
    ImageView iv1;
    @BindView(R.id.iv_2)
    ImageView iv2;
    @BindView(R.id.iv_3)
    ImageView iv3;

    @Override
    public void setContentView() {
        alphaActionBar();
        setContentView(R.layout.ssp_aty_help_flow);
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        setBgNoneTitleWhite();

        // Integer arithmetic: on a screen 1080 px wide, the height is 1080 * 370 / 375 = 1065 px
        // (rounded down from 1065.6).
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv1.getLayoutParams();
        layoutParams.width = AppUtils.getScreenWidth(this);
        layoutParams.height = layoutParams.width * 370 / 375;

        // The second and third images use 354/375 and 369/375 in the same way.
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) iv2.getLayoutParams();
        layoutParams2.width = AppUtils.getScreenWidth(this);
        layoutParams2.height = layoutParams2.width * 354 / 375;

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) iv3.getLayoutParams();
        layoutParams3.width = AppUtils.getScreenWidth(this);
        layoutParams3.height = layoutParams3.width * 369 / 375;

    }
}
