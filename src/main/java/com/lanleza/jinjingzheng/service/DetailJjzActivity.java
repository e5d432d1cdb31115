/*
 * Shows one application's details and lets the user open its certificate or cancel it.
 * findViewById takes the record bean from the intent and posts its apply id and application time
 * under flag 4097. onSuccess hands the first element of the returned array to analyDetail, which
 * fills the fields, the person list and the status-dependent buttons, and writes the fresh status
 * back into the bean. onClick reads that status to pick a certificate screen, and the cancel
 * dialog posts flag 4098, whose reply returns to the home screen.
 */
package com.lanleza.jinjingzheng.service;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.TipsDialog;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.common.util.ButtionFastUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.NoScrollListView;
import com.lanleza.jinjingzheng.bean.BanzhengJiluBean;
import com.lanleza.jinjingzheng.bean.EnterBjPersionBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 进京证详情
 */
public class DetailJjzActivity extends BaseActivity {


    private NoScrollListView listView;
    /**
     * Record passed in under the key "bean". analyDetail overwrites its blzt and jjzzl with the
     * server's values, and onClick and the cancel request read it.
     */
    private BanzhengJiluBean mBean;
    @Override
    public void setContentView() {
        setColorStatus(R.color.jjz_head_color);
        setContentView(R.layout.jjz_activity_detail_jjzr);
    }

    @Override
    public void findViewById() {
        settTitle("申请详情");
        listView = (NoScrollListView) getView(R.id.listView);
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));
        mBean = (BanzhengJiluBean) getIntent().getSerializableExtra("bean");
        postJjzDk(4097 , "https://jjz.jtgl.beijing.gov.cn/pro//applyRecordController/applyDetail" , "applyId" ,mBean.getApply_id() ,"sqsj" ,mBean.getSqsj());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.area_ocr) {
            Intent intent = new Intent(this , OcrResultXszActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_zhengjian) {
            // Status 1 or 6 opens DianziZhengjianActivity with the whole bean; any other status
            // opens DianziZhengjianNoActivity. Once the detail has loaded, this status is the
            // server's, not the one passed in.
            if (mBean.getBlzt() ==1 || mBean.getBlzt() == 6 ) {
                Intent intent = new Intent(this, DianziZhengjianActivity.class);
                intent.putExtra(DianziZhengjianActivity.class.getSimpleName() , mBean);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, DianziZhengjianNoActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.tv_cancel) {
            // The dialog opens only when ButtionFastUtils.canNext() returns true; otherwise the
            // tap does nothing.
            if(ButtionFastUtils.canNext()){
                showCancelApplyDialog();
            }
        }
    }


    private TipsDialog temDilog;
    private void showCancelApplyDialog() {

        temDilog = new TipsDialog(this, R.style.loading_dialog, "提示",  "确定要申请取消吗（申请取消有次数限制，请谨慎操作）", "再想想", "确定取消",
                R.color.color_333333,R.color.jjz_head_color,R.color.jjz_head_color,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temDilog.dismiss();

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                temDilog.dismiss();
                // The button is disabled and a loading dialog shown before posting, so the confirm
                // button cannot send the request twice.
                view.setEnabled(false);
                showLoadingDialog();
                // The cancel request needs the apply id, the application time and the ID number
                // stored in ConfigManager.
                postJjzDk(4098, "https://jjz.jtgl.beijing.gov.cn/pro//applyRecordController/cancelApply" , "applyId" ,
                        mBean.getApply_id(), "sqsj" , mBean.getSqsj(), "sfzmhm" , ConfigManager.getString("info_driver_license_num"));
            }
        });
        temDilog.show();
    }

    @Override
    public void onSuccess(int flag, JSONObject jo) {
        super.onSuccess(flag, jo);
        switch (flag){
            case 4097:
                // Only the first element of data is used; an empty or missing array returns
                // without touching the screen.
                JSONArray jsonArray = jo.optJSONArray("data");
                if(jsonArray == null || jsonArray.length() == 0){
                    return;
                }
                analyDetail(jsonArray.optJSONObject(0));
                break;
            case 4098:
                // 取消申请
                AppUtils.showNewToast(jo.optString("msg"));
                // After any cancel reply, the msg is shown, the home screen is launched and this
                // screen closes.
                JinjingHomeActivity.launch(this);
                finish();
                break;
        }
    }

    private void analyDetail(JSONObject jo){
        if(jo != null ){
            TextView tv_sqzt = iniTextView(R.id.tv_sqzt , jo.optString("blztmc"));
            iniTextView(R.id.tv_sqsj , jo.optString("sqsj"));
            iniTextView(R.id.tv_jszh, jo.optString("jszh"));
            iniTextView(R.id.tv_jsryxm, jo.optString("jsrxm"));
            iniTextView(R.id.tv_njjrq, jo.optString("jjrq"));
            iniTextView(R.id.tv_njjlk, jo.optString("jjlkmc"));
            iniTextView(R.id.tv_mdd, jo.optString("xxdz"));
            iniTextView(R.id.tv_jjmd, jo.optString("jjmdmc"));
            iniTextView(R.id.tv_jjzzlmc, jo.optString("jjzzlmc"));

            // The shsbyyms area is shown only when the value is non-empty; optString gives "" for
            // a missing key, which hides it.
            String  shsbyyms = jo.optString("shsbyyms");
            if(TextUtils.isEmpty(shsbyyms)){
                getView(R.id.area_shsbyyms).setVisibility(View.GONE);
            }else {
                iniTextView(R.id.tv_shsbyyms, shsbyyms);
                getView(R.id.area_shsbyyms).setVisibility(View.VISIBLE);
            }

            JSONArray txrxx = jo.optJSONArray("txrxx");
            // Person rows are built only when txrxx has entries. Otherwise the list keeps whatever
            // adapter it already had, which on the first load is none.
            if(txrxx != null && txrxx.length() > 0){
                List<EnterBjPersionBean> temDatas = JSON.parseArray(txrxx.toString() , EnterBjPersionBean.class);
                listView.setAdapter(new CommonAdapter<EnterBjPersionBean>(this, temDatas
                ,R.layout.jjz_item_persion ) {
                    @Override
                    public void convert(ViewHolder holder, EnterBjPersionBean bean) {
                        holder.initText(R.id.tv_xm , bean.getTxrxm());
                        holder.initText(R.id.tv_sfzh , bean.getTxrsfzh());
                        holder.initText(R.id.tv_sjh , bean.getTxrsjh());
                        // Separator lines are hidden on every row of this list.
                        holder.getView(R.id.line_top).setVisibility(View.GONE);
                        holder.getView(R.id.line_bottom).setVisibility(View.GONE);
                    }
                });
            }

            // optInt yields 0 for a missing blzt. That matches no case below, so all three bottom
            // views stay hidden and the status text keeps its default color.
            int status = jo.optInt("blzt");
            mBean.setBlzt(status);
            mBean.setJjzzl(jo.optString("jjzzl"));
            TextView tv_bottom_msg = (TextView) getView(R.id.tv_bottom_msg);
            TextView tv_zhengjian  = (TextView) getView(R.id.tv_zhengjian);
            TextView tv_cancel = (TextView) getView(R.id.tv_cancel);
            // All three bottom views are hidden first, so each status shows only what its case
            // turns back on: status 6 shows the certificate and cancel buttons, while status 1
            // shows the certificate button only.
            tv_bottom_msg.setVisibility(View.GONE);
            tv_zhengjian.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            switch (status) {
                case 1:
                    //审核通过
                    tv_sqzt.setTextColor(Color.parseColor("#139685"));
                    tv_zhengjian.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // Statuses 2, 3 and 4 share one color and show no bottom view.
                    tv_sqzt.setTextColor(Color.parseColor("#E7792E"));
                    break;
                case 3:
                    tv_sqzt.setTextColor(Color.parseColor("#E7792E"));
                    break;
                case 4:
                    tv_sqzt.setTextColor(Color.parseColor("#E7792E"));
                    break;
                case 5:
                    // Status 5 is the only status that shows the waiting message.
                    tv_bottom_msg.setVisibility(View.VISIBLE);
                    tv_bottom_msg.setText("您的申请已提交审核，请耐心等待！");
                    tv_sqzt.setTextColor(Color.parseColor("#4E86F7"));
                    break;
                case 6:
                    //审核通过
                    tv_sqzt.setTextColor(Color.parseColor("#139685"));
                    tv_zhengjian.setVisibility(View.VISIBLE);
                    tv_cancel.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    // Status 8 uses the same color as status 5 but shows no waiting message.
                    tv_sqzt.setTextColor(Color.parseColor("#4E86F7"));
                    break;
            }
        }
    }
}
