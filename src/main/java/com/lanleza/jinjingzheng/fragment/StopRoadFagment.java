/*
 * A fragment that supplies only the shared history layout; initView binds no views and loads no
 * data.
 */
package com.lanleza.jinjingzheng.fragment;

import android.view.View;

import com.common.ui.BaseFragment;
import com.lanleza.bjjj_driving.R;

public class StopRoadFagment extends BaseFragment {
    @Override
    public void initView(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.jinjingzheng_fragment_history;
    }
}
