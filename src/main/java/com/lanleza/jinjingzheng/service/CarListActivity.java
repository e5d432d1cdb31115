/*
 * Lists the vehicles bound to the driver and lets the user add, modify, view or unbind them.
 * refresh posts the stored ID number under flag 4097 on every resume. onSuccess then rebuilds the
 * adapter from the returned data array and toggles the add button and the empty-state areas. Row
 * buttons carry their CarInfo as a view tag; onClick reads it into mCarinfo, which the unbind
 * dialog uses when it posts flag 4098, and that reply triggers another refresh.
 */
package com.lanleza.jinjingzheng.service;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.TipsDialog;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.CarInfo;
import com.lanleza.driving_simple.util.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车辆列表
 */
public class CarListActivity extends BaseActivity {


    CommonAdapter<CarInfo> adapter ;
    /**
     * Backing list handed to the adapter; onSuccess clears and refills it through the adapter
     * rather than reassigning this field.
     */
    private List<CarInfo> mDatas = new ArrayList<CarInfo>();
    private ListView listView ;
    /**
     * ID number read from ConfigManager in findViewById and sent as sfzmhm in both the list
     * request and the unbind request.
     */
    private String mSFZ ;
    @Override
    public void setContentView() {
        setColorStatus(R.color.jjz_head_color);
        setContentView(R.layout.jjz_activity_carlist);
    }

    @Override
    public void findViewById() {
        settTitle("车辆管理");
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));

        listView = (ListView) getView(R.id.listView);
        adapter = new CommonAdapter<CarInfo>(this, mDatas ,R.layout.jjz_item_carlist ) {
            @Override
            public void convert(ViewHolder holder, CarInfo item) {
                // Both row buttons share the activity's onClick and carry the row item as a tag,
                // since the tag is how onClick learns which car was tapped.
                holder.getView(R.id.tv_jcbd).setOnClickListener(CarListActivity.this);
                holder.getView(R.id.tv_jcbd).setTag(item);
                holder.getView(R.id.tv_xgxx).setOnClickListener(CarListActivity.this);
                holder.getView(R.id.tv_xgxx).setTag(item);
                // Car type names longer than 7 characters are cut: a 10-character name keeps its
                // first 7 characters plus "...". Null or shorter names pass through unchanged.
                if(item.getCllxmc() != null && item.getCllxmc().length() > 7){
                    holder.initText(R.id.tv_carType,item.getCllxmc().substring(0,7) + "...");
                }
                else {
                    holder.initText(R.id.tv_carType,item.getCllxmc());
                }
                // The plate number is shown through AppUtils.getSecretCarno rather than as stored.
                holder.initText(R.id.tv_carNo,AppUtils.getSecretCarno(item.getHphm()));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CarListActivity.this , DetailCarActivity.class);
                // Passes only the vehicle id, keyed by DetailCarActivity's simple name, which is
                // the key that activity reads.
                intent.putExtra(DetailCarActivity.class.getSimpleName() , adapter.getItem(position).getvId());
                startActivity(intent);
            }
        });
        mSFZ = ConfigManager.getString("info_driver_license_num");
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on each resume updates the list after returning from the add or modify screens
        // started here.
        refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_add) {
            Intent intent = new Intent(this , AddJjCarActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_jcbd) {
            // Holds the tapped car so the dialog's confirm handler, which runs later, can read its
            // vId.
            mCarinfo = (CarInfo) v.getTag();
            showUnbindDialog();
        } else if (id == R.id.tv_xgxx) {
            mCarinfo = (CarInfo) v.getTag();
            Intent intent = new Intent(this , ModifyCarActivity.class);
            intent.putExtra(ModifyCarActivity.class.getSimpleName() , mCarinfo.getvId());
            startActivity(intent);
        }
    }

    TipsDialog temDilog;
    CarInfo mCarinfo ;
    private void showUnbindDialog() {

        temDilog = new TipsDialog(this, R.style.loading_dialog, "提示",  "确定要解除绑定吗?", "取消", "确定",
                R.color.color_333333,R.color.color_333333,R.color.jjz_head_color,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temDilog.dismiss();

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm button is disabled before dismissing, so it cannot post a second
                // unbind request.
                view.setEnabled(false);
                temDilog.dismiss();
                // Unbinds the car held in mCarinfo for the stored ID number; the reply is handled
                // in onSuccess under 4098.
                postJjzDk(4098, "https://jjz.jtgl.beijing.gov.cn/pro//relationController/deleteRelation" , "sfzmhm" , mSFZ ,"vId" , mCarinfo.getvId());
            }
        });
        temDilog.show();
    }

    @Override
    public void onSuccess(int flag, JSONObject jo) {

        switch (flag){
            case 4097:
                JSONArray array = jo.optJSONArray("data");
                // Old rows are cleared before parsing, so an empty or missing data array ends with
                // an empty list rather than the previous cars.
                adapter.getmDatas().clear();
                if(array != null && array.length() > 0){
                    List<CarInfo> temDatas = JSON.parseArray(array.toString() , CarInfo.class);
                    adapter.resetDatas(temDatas);
                }
                adapter.notifyDataSetChanged();

                TextView view = (TextView) getView(R.id.tv_add);
                // Adding is allowed only below 3 cars. With 2 cars the button is enabled and the
                // add hint shown; with 3 or more it is greyed out, disabled and the full notice
                // shown.
                if(adapter.getCount() < 3){
                    view.setEnabled(true);
                    view.setBackgroundResource(R.drawable.jjz_blue_5);
                    getView(R.id.tv_bottom_add).setVisibility(View.VISIBLE);
                    getView(R.id.tv_bottom_full).setVisibility(View.GONE);
                }
                else {
                    view.setEnabled(false);
                    view.setBackgroundResource(R.drawable.jjz_grey_5);
                    getView(R.id.tv_bottom_add).setVisibility(View.GONE);
                    getView(R.id.tv_bottom_full).setVisibility(View.VISIBLE);
                }

                // Switches between the car list area and the no-data area based on the row count
                // just set.
                if(adapter.getCount() > 0){
                    getView(R.id.area_car).setVisibility(View.VISIBLE);
                    getView(R.id.area_noData).setVisibility(View.GONE);
                }
                else {
                    getView(R.id.area_noData).setVisibility(View.VISIBLE);
                    getView(R.id.area_car).setVisibility(View.GONE);
                }

                break;
            case 4098:
                // Shows the server's msg, then reloads the list from the server.
                AppUtils.showNewToast(jo.optString("msg"));
                refresh();
                break;
        }
    }

    private void refresh(){
        postJjzDk(4097 , "https://jjz.jtgl.beijing.gov.cn/pro//vehicleController/getUserIdInfo", "sfzmhm" ,mSFZ);
    }
}
