/*
 * Collects the details for an entry application and submits them. A grid of dates from
 * JjzLogic.JinJingRiQi allows one choice, held in mIndexDays, and the chosen date also picks the
 * rule text shown. A grid of purposes filled by the JJMD dictionary request allows several
 * choices, kept as a flag on each bean. A two-level crossing picker is filled by a JJLK request on
 * first use and sets jjlkBean. The destination text comes from JjzLogic.MDD. tv_next checks these
 * and fills a confirmation panel, tv_sure_submit posts a JSON body built from this state and
 * JjzLogic, and onSuccess sends each reply to its case by request code.
 */
package com.lanleza.jinjingzheng.service;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.TimeUtils;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.NoScrollGridView;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.jinjingzheng.bean.ContentTypeBean;
import com.lanleza.jinjingzheng.utils.JjzLogic;
import com.lanleza.manager.MyApplication;
import com.lanleza.suishoupai.view.SspLogic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyJjz3Activity extends BaseActivity {
    /**
     * Top-level crossing entries, each with child entries in getZdzj(); filled only by the 4098
     * reply, and while empty a tap on tv_jjlk sends the request again.
     */
    List<ContentTypeBean> mDataLUkou = new ArrayList<>();
    private NoScrollGridView gridViewDays,gridView;
    private TextView tv_message;
    /**
     * Index into JjzLogic.JinJingRiQi; it drives the date highlight, the rule text, the summary
     * date and the jjrq field.
     */
    private int mIndexDays = 0;
    private ListView listViewNav, listViewContent;
    /**
     * Highlighted row in the left crossing list; setSecondNav resets currentChild to -1, so no
     * right-hand row is highlighted after a parent changes.
     */
    private int currentParent = 0;
    private int currentChild = -1;
    private WebView mWebView;
    private CommonAdapter<ContentTypeBean> mAdapter;
    /**
     * Purpose entries from the 4097 reply; a bean counts as chosen while its isSelect flag is
     * true.
     */
    private List<ContentTypeBean> mDataMudi = new ArrayList<>();
    @Override
    public void setContentView() {
        setColorStatus(R.color.jjz_head_color);

        setContentView(R.layout.jjz_activity_apply3);
    }

    @Override
    public void findViewById() {
        listViewNav = (ListView) getView(R.id.listView_nav);
        listViewContent = (ListView) getView(R.id.listView_content);
        settTitle("进京信息");
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));

        tv_message = (TextView)getView(R.id.tv_message);

         mWebView = (WebView)getView(R.id.web_view);
         // The embedded WebView loads the same page that a tap on tv_message opens in
         // NoRefreshWebViewActivity.
         mWebView.loadUrl("https://jjz.jtgl.beijing.gov.cn/xhgz.html");

        gridView = (NoScrollGridView) getView(R.id.gridView);

        // Shows the JjzLogic.BCKBTS count followed by the day suffix.
        iniTextView(R.id.tv_sure_duration, JjzLogic.BCKBTS + "天");


        initMudd();

        // Request 4097 asks for dictionary type JJMD; its reply is appended to mDataMudi in
        // onSuccess.
        postJjzDk(4097, "https://jjz.jtgl.beijing.gov.cn/pro//ucDicController/queryDic", "type", "JJMD");
        // Shows the rule text for index 0, to match the default mIndexDays.
        getXianXingGuize(0);
    }
    private void initMudd() {
        gridViewDays = (NoScrollGridView)getView(R.id.gridDays);
        gridViewDays.setAdapter(new CommonAdapter<String>(this,JjzLogic.JinJingRiQi,R.layout.jjz_item_jjday){
            @Override
            public void convert(ViewHolder holder, String s) {
                // Reformats the stored date with the yyyy-MM-dd pattern before display.
                s = TimeUtils.StringToString(s,"yyyy-MM-dd");

                TextView textView = holder.initText(R.id.tv_1,s);
                // WEEK_DAYS may hold fewer entries than the date list, so the weekday is added
                // only when one exists at this position, on a second line under the date.
                if(JjzLogic.WEEK_DAYS.size()>holder.getPosition()){
                    String day = JjzLogic.WEEK_DAYS.get(holder.getPosition());
                    day = "\n"+day;
                    textView.setText(s+day);
                }
                // Only the cell at mIndexDays gets the selected background and color; all others
                // are reset, because recycled views keep their old style.
                if(mIndexDays==holder.getPosition()){
                    textView.setBackgroundResource(R.drawable.jjz_btn_select);
                    textView.setTextColor(getResources().getColor(R.color.jjz_head_color));
                }else {
                    textView.setBackgroundResource(R.drawable.jjz_btn_nor);
                    textView.setTextColor(getResources().getColor(R.color.color_333333));
                }
            }
        });
        gridViewDays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIndexDays = position;
                // Updates the rule text first, then redraws so the highlight moves to the tapped
                // date.
                getXianXingGuize(position);
                ((CommonAdapter)gridViewDays.getAdapter()).notifyDataSetChanged();
            }
        });

        // The purpose grid reads selection from each bean, so any number of purposes can be chosen
        // at once.
        mAdapter = new CommonAdapter<ContentTypeBean>(this,mDataMudi,R.layout.jjz_item_jjday){
            @Override
            public void convert(ViewHolder holder, ContentTypeBean s) {

                TextView textView = holder.initText(R.id.tv_1,s.getZdz());

                if(s.isSelect()){
                    textView.setBackgroundResource(R.drawable.jjz_btn_select);
                    textView.setTextColor(getResources().getColor(R.color.jjz_head_color));
                }else {
                    textView.setBackgroundResource(R.drawable.jjz_btn_nor);
                    textView.setTextColor(getResources().getColor(R.color.color_333333));
                }
            }
        };
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               ContentTypeBean bean =  mDataMudi.get(position);
                // Toggles the tapped purpose; tv_next later reads these flags to build mudiId and
                // mudiName.
                if(bean.isSelect()){
                    bean.setSelect(false);
                }else {
                    bean.setSelect(true);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    // Re-reads JjzLogic.MDD each time the screen resumes, including on return from
    // JjzInputLocaActivity, which a tap on tv_mdd opens.
    iniTextView(R.id.tv_mdd,JjzLogic.MDD);
    }
    /**
     * 限行规则
     */
    private void getXianXingGuize(int index) {

        // Indexes past the end of XianXingMiaoShu hide the message instead of throwing.
        if (JjzLogic.XianXingMiaoShu.size() > index) {
            tv_message.setText(JjzLogic.XianXingMiaoShu.get(index));
            tv_message.setVisibility(View.VISIBLE);
        } else {
            tv_message.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_dictionary_close:
                getView(R.id.area_dictionary).setVisibility(View.GONE);

                break;
            case R.id.tv_jjlk:
                // crossings are loaded on first use
                if (mDataLUkou.size() == 0) {
                    // The picker is not shown here; iniListView opens it when the 4098 reply
                    // arrives with data. An empty reply leaves mDataLUkou empty, so the next tap
                    // requests again.
                    showLoadingDialog();
                    postJjzDk(4098, "https://jjz.jtgl.beijing.gov.cn/pro//ucDicController/queryDic", "type", "JJLK");
                    break;
                }
                getView(R.id.area_dictionary).setVisibility(View.VISIBLE);
                break;
            case R.id.tv_message:
                NoRefreshWebViewActivity.launch(this, "https://jjz.jtgl.beijing.gov.cn/xhgz.html","");
                break;

            case R.id.tv_next:
                // Cleared on every tap so that purposes chosen and then unchosen before an earlier
                // tap are not carried over.
                mudiId = null;
                mudiName = null;

                // Joins the codes and names of the chosen purposes with commas in list order; with
                // two chosen beans whose zdbm are A and B, mudiId becomes "A,B".
                for (ContentTypeBean tDatum : mDataMudi) {
                    if(tDatum.isSelect()){
                        if(mudiId==null){
                            mudiId = tDatum.getZdbm();
                        }else {
                            mudiId +=","+tDatum.getZdbm();
                        }
                        if(mudiName==null){
                            mudiName = tDatum.getZdz();
                        }else {
                            mudiName +=","+tDatum.getZdz();
                        }
                    }
                }
                // A null mudiId means no purpose was chosen, so the confirmation panel stays
                // hidden.
                if(mudiId==null){
                    ToastUtil.showToast("请选择进京目的");
                    break;
                }
                // The tv_jjlk text is written in setSecondNav in the same click that sets
                // jjlkBean, which the submit body reads.
                if (TextUtils.isEmpty(getTextView(R.id.tv_jjlk).getText().toString())) {
                    ToastUtil.showToast("请选择进京路口");
                    break;
                }
                if (TextUtils.isEmpty(getTextView(R.id.tv_mdd).getText().toString())) {
                    ToastUtil.showToast("请选择进京目的地");
                    break;
                }
                // Fills the confirmation panel from JjzLogic state and the chosen date before
                // showing it.
                iniTextView(R.id.tv_sure_carNO, JjzLogic.getCrntBena().getHphm());
                iniTextView(R.id.tv_sure_userName, JjzLogic.DRIVE_NAME);
                iniTextView(R.id.tv_sure_userTime, JjzLogic.JinJingRiQi.get(mIndexDays));

                // JJZ_TYPE 1 shows ylzqymc and any other value shows elzqymc; the submit code uses
                // the same test to send jjzzl "01" or "02".
                if (JjzLogic.JJZ_TYPE == 1) {
                    iniTextView(R.id.tv_type, JjzLogic.ylzqymc);
                } else {
                    iniTextView(R.id.tv_type, JjzLogic.elzqymc);
                }
                getView(R.id.area_sure).setVisibility(View.VISIBLE);

                break;
            case R.id.tv_sure_back:
                getView(R.id.area_sure).setVisibility(View.GONE);
                break;
            case R.id.tv_mdd:
                startActivity(new Intent(this,JjzInputLocaActivity.class));
                break;
            case R.id.tv_sure_submit:
                // Builds the request body from the confirmed choices, the JjzLogic state and the
                // stored licence number.
                JSONObject object = new JSONObject();
                try {
                    //如果有值就传
                    if(!TextUtils.isEmpty(JjzLogic.DanganBianHao)){
                        object.put("dabh", JjzLogic.DanganBianHao);
                    }
                    object.put("hphm", JjzLogic.getCrntBena().getHphm());
                    object.put("hpzl", JjzLogic.getCrntBena().getHpzl());
                    object.put("vId", JjzLogic.getCrntBena().getvId());
                    object.put("jjdq", JjzLogic.MDD_QUXIAN.getZdz());
                    object.put("jjlk", jjlkBean.getZdbm());
                    object.put("jjlkmc", jjlkBean.getZdz());
                    object.put("jjmd", mudiId);
                    object.put("jjmdmc",mudiName);
                    object.put("jjrq", JjzLogic.JinJingRiQi.get(mIndexDays));  //进京日期
                    if (JjzLogic.JJZ_TYPE == 1) {
                        object.put("jjzzl", "01");
                    } else {
                        object.put("jjzzl", "02");
                    }
                    object.put("jsrxm", JjzLogic.DRIVE_NAME);
                    object.put("jszh", JjzLogic.DRIVE_NO);
                    object.put("sfzmhm", ConfigManager.getString("info_driver_license_num"));
                    object.put("xxdz", JjzLogic.MDD);
                    // The applicant coordinates are sent only when the app-wide Latitude is above
                    // zero, so a zero latitude leaves both fields out.
                    if (MyApplication.application.Latitude > 0) {
                        object.put("sqdzbdjd", MyApplication.application.Longitude);
                        object.put("sqdzbdwd", MyApplication.application.Latitude);
                    }
                    if (MyApplication.application.Latitude > 0) {
                        object.put("sqdzbdjd", MyApplication.application.Longitude);
                        object.put("sqdzbdwd", MyApplication.application.Latitude);
                    }

                    // Destination coordinates are added only when a point has been chosen in
                    // SspLogic.
                    if (SspLogic.CURRENT_SELECT_LATLNG != null) {
                        object.put("jjdzbdjd", SspLogic.CURRENT_SELECT_LATLNG.longitude);
                        object.put("jjdzbdwd", SspLogic.CURRENT_SELECT_LATLNG.latitude);
                    }
                    if(JjzLogic.persions.size()>0){
                        // The persons list is turned into a JSON string with fastjson, then parsed
                        // into an org.json array so it can be nested in this object.
                        object.put("txrxx",new JSONArray(JSON.toJSONString(JjzLogic.persions)));
                    }
                    // Blocks repeat taps while the request runs; onFinish re-enables the button
                    // for request 4099. If a put above throws, this line is skipped and nothing is
                    // posted.
                    v.setEnabled(false);
                    showLoadingDialog();
                    postJjzDk(4099, "https://jjz.jtgl.beijing.gov.cn/pro//applyRecordController/insertApplyRecord", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_web_close:
                getView(R.id.area_web).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Comma-joined purpose codes and names, rebuilt on each tv_next tap and read by the submit
     * body.
     */
    private String mudiId = null;
    private String mudiName = null;
    @Override
    public void onSuccess(int requestCode, JSONObject response) {
        super.onSuccess(requestCode, response);
        switch (requestCode) {
            case 4097:
                JSONArray array = response.optJSONArray("data");
                if (array != null && array.length() > 0) {
                    List<ContentTypeBean> list = JSON.parseArray(array.toString(), ContentTypeBean.class);
                    // Appends rather than replaces, so each reply adds to the list already held.
                    mDataMudi.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }

                break;
            case 4098:
                array = response.optJSONArray("data");
                if (array != null && array.length() > 0) {
                    List<ContentTypeBean> list = JSON.parseArray(array.toString(), ContentTypeBean.class);
                    mDataLUkou.addAll(list);
                    // Called only when the reply has at least one entry, which the
                    // mDataLUkou.get(0) call in iniListView depends on.
                    iniListView();
                }
                break;
            case 4099:
                // The success screen opens even when data is missing; it then shows its default
                // tips.
                Intent intent = new Intent(this, ApplyJjzSuccessActivity.class);
                array = response.optJSONArray("data");
                if (array != null && array.length() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Each string in data becomes one line ending in a newline, so two entries
                    // give "m1\nm2\n". An entry that fails to read is skipped.
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            stringBuilder.append(array.getString(i) + "\n");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    intent.putExtra("value", stringBuilder.toString());

                }
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        switch (requestCode) {
            case 4099:
                // Undoes the disable from the submit tap once request 4099 finishes.
                getView(R.id.tv_sure_submit).setEnabled(true);
                break;
        }
    }

    /**
     * Shows the picker with the top-level crossings on the left and the children of the
     * highlighted one on the right.
     */
    void iniListView() {
        getView(R.id.area_dictionary).setVisibility(View.VISIBLE);
        listViewNav.setAdapter(new CommonAdapter<ContentTypeBean>(this, mDataLUkou, R.layout.jinjingzheng_item_dictonary) {
            @Override
            public void convert(ViewHolder holder, ContentTypeBean s) {
                TextView textView = holder.initText(R.id.tv_1, s.getZdz());
                textView.setGravity(Gravity.CENTER);
                if (holder.getPosition() == currentParent) {
                    textView.setBackgroundResource(R.color.jjz_head_color);
                    textView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    textView.setBackgroundResource(R.color.white);
                    textView.setTextColor(getResources().getColor(R.color.color_333333));
                }
            }
        });
        listViewNav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentParent = position;
                ((CommonAdapter) listViewNav.getAdapter()).notifyDataSetChanged();
                // Each parent tap builds a fresh right-hand adapter over that parent's zdzj list.
                setSecondNav(mDataLUkou.get(currentParent).getZdzj());
            }
        });
        // Opens with the first parent's children; the caller has already checked that the list
        // holds at least one entry.
        setSecondNav(mDataLUkou.get(0).getZdzj());
    }

    void setSecondNav(List<ContentTypeBean> data) {
        currentChild = -1;
        listViewContent.setAdapter(new CommonAdapter<ContentTypeBean>(this, data, R.layout.jinjingzheng_item_dictonary) {
            @Override
            public void convert(ViewHolder holder, ContentTypeBean s) {
                TextView textView = holder.initText(R.id.tv_1, s.getZdz());
                textView.setGravity(Gravity.LEFT);
                // The chosen child only changes text color; other rows are reset to a white
                // background.
                if (holder.getPosition() == currentChild) {
                    textView.setTextColor(getResources().getColor(R.color.jjz_head_color));
                } else {
                    textView.setBackgroundResource(R.color.white);
                    textView.setTextColor(getResources().getColor(R.color.color_333333));
                }
            }
        });
        listViewContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentChild = position;
                ((CommonAdapter) listViewContent.getAdapter()).notifyDataSetChanged();
                getView(R.id.area_dictionary).setVisibility(View.GONE);
                // Keeps the chosen child for the jjlk and jjlkmc fields, then shows the parent and
                // child zdz joined by two spaces.
                jjlkBean = data.get(position);
                iniTextView(R.id.tv_jjlk, mDataLUkou.get(currentParent).getZdz() + "  " + data.get(position).getZdz());
            }
        });

    }

    /**
     * The chosen crossing child; it stays null until a child row is tapped.
     */
    private ContentTypeBean jjlkBean;

}
