/*
 * Shows the details of one submitted report, taking its labels from the static SspLogic.DETAIL_LOW
 * flag and its values from a MsgSspBean passed in the intent.
 */
package com.lanleza.suishoupai;

import android.text.TextUtils;

import com.common.ui.BaseActivity;
import com.lanleza.bjjj_driving.R;
import com.lanleza.suishoupai.bean.MsgSspBean;
import com.lanleza.suishoupai.view.SspLogic;

/**
 * 随手拍，已发送，详情界面
 */
public class DetailSspSendAty extends BaseActivity {

    @Override
    public void setContentView() {
        alphaActionBar();
        setContentView(R.layout.ssp_aty_detail);
    }

    @Override
    public void findViewById() {
        setBgNoneTitleWhite();
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.transparence));
        // True gives the case and complaint labels, false the repair labels; the choice is read
        // from SspLogic, not from the intent.
        if (SspLogic.DETAIL_LOW){
            settTitle("案件详情");
            iniTextView(R.id.tv_local_tip,"投诉地点");
            iniTextView(R.id.tv_no_name,"案件号");
        }else{
            settTitle("报修详情");
            iniTextView(R.id.tv_local_tip,"报修地点");
            iniTextView(R.id.tv_no_name,"报修编号");
        }

        // Read under the class's simple name with no null check, so the caller must put a
        // MsgSspBean under that key.
        MsgSspBean data = (MsgSspBean) getIntent().getSerializableExtra(this.getClass().getSimpleName());
        iniTextView(R.id.tv_status, data.getTjzt());
        iniTextView(R.id.tv_no, data.getAjbh());
        iniTextView(R.id.tv_local, data.getDz());
        iniTextView(cn.calsanor.R.id.tv_time, data.getTime());
        iniTextView(R.id.tv_beizhu, TextUtils.isEmpty(data.getRemarks()) ? "无" : data.getRemarks());
    }


}
