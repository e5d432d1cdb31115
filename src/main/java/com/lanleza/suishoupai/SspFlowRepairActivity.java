/*
 * Shows the vehicle repair process help screen as two images stretched to the full screen width.
 * After the layout is bound, findViewById gives each image a height that keeps its own aspect
 * ratio: 370:375 for the first and 442:375 for the second.
 */
package com.lanleza.suishoupai;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;

/**
 * 车辆综合修复 流程说明
 */
public class SspFlowRepairActivity extends BaseActivity {
    @BindView(R.id.iv_1)
    ImageView iv1;
    @BindView(R.id.iv_2)
    ImageView iv2;

    @Override
    public void setContentView() {
        alphaActionBar();
        setContentView(R.layout.ssp_aty_help_repair);
        // Binding must come after setContentView so the layout holds R.id.iv_1 and R.id.iv_2;
        // findViewById then reads iv1 and iv2 and needs them bound.
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        setBgNoneTitleWhite();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv1.getLayoutParams();
        layoutParams.width = (AppUtils.getScreenWidth(this));
        // Integer math rounds down, e.g. a 1080 px screen gives 1080 * 370 / 375 = 1065 px.
        layoutParams.height = layoutParams.width * 370 / 375;

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) iv2.getLayoutParams();
        layoutParams1.width = (AppUtils.getScreenWidth(this));
        // On the same 1080 px screen this gives 1080 * 442 / 375 = 1272 px.
        layoutParams1.height = layoutParams1.width * 442 / 375;

    }
}
