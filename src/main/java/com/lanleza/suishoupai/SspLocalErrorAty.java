/*
 * Shows the photo-report page for a location where photos cannot be taken, filling R.id.tv_city
 * with the city held by the application object.
 */
package com.lanleza.suishoupai;

import com.common.ui.BaseActivity;
import com.lanleza.bjjj_driving.R;
import com.lanleza.manager.MyApplication;

/**
 * 非北京无法拍照随手拍
 */
public class SspLocalErrorAty extends BaseActivity {
    @Override
    public void setContentView() {
        setColorStatus(null);
        setContentView(R.layout.ssp_aty_local_about);
    }

    @Override
    public void findViewById() {
        settTitle("随手拍");
        iniTextView(R.id.tv_city,MyApplication.getApplication().getCity());
    }
}
