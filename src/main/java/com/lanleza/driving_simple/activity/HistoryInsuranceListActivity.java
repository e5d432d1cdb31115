/*
 * Shows the user's past cases in a list and reloads them from the server each time the screen
 * returns to the foreground. getCaseList signs a GET request with the stored userid and phone, and
 * processJson turns the response's list array into CaseInfo beans. The one list field is shared by
 * reference with the adapter, so every refresh empties and refills that same list and then
 * notifies the adapter. Tapping a row opens the case detail screen unless the case is in state 7.
 */
package com.lanleza.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.adapter.HistoryInsuranceListAdapter;
import com.lanleza.driving_simple.bean.CaseInfo;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史保单
 */
public class HistoryInsuranceListActivity extends BaseActivity{
    private ImageView iv_return;
    private ListView lv_history;
    private HistoryInsuranceListAdapter adapter;
    /**
     * Handed to the adapter by reference, so it must be changed in place (clear/add) rather than
     * replaced, or the adapter would keep showing the old object.
     */
    private List<CaseInfo> list = new ArrayList<CaseInfo>();
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before setContentView, so the title bar is removed
        // before the layout is set and super.onCreate runs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.history_list_activity_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than only at creation reloads the list whenever the user comes back
        // from the detail screen.
        getCaseList();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        iv_return = (ImageView)findViewById(R.id.iv_return);
        lv_history = (ListView)findViewById(R.id.lv_history);

        // The adapter is built only once, so calling initView again rebinds the same adapter and
        // list instead of creating a detached copy.
        if(adapter==null){
            adapter = new HistoryInsuranceListAdapter(mActivity,list);
        }
        lv_history.setAdapter(adapter);
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // State "7" cases are blocked from the detail view with a toast, and only other
                // states reach HistoryCaseDetailActivity.
                if(list.get(position).getState().equals("7")){
                    Toast.makeText(mActivity,"照片未审核状态不能看详情，只能点击处理",Toast.LENGTH_LONG).show();
                }else {
                    Intent intent = new Intent(mActivity, HistoryCaseDetailActivity.class);
                    // The CaseInfo is cast to Serializable and passed whole under "caseinfo",
                    // together with a fixed state label for the detail screen.
                    intent.putExtra("caseinfo",(Serializable)list.get(position));
                    intent.putExtra("state","取证完成");
                    startActivity(intent);
                }

            }
        });
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    //获取历史案件列表
    public void getCaseList(){
        String userid=ConfigManager.getString(mActivity,"userid","");
        String phone = ConfigManager.getString(mActivity, "owner_phone", "");
        AsyncHttpUtil asyncHttpUtil=new AsyncHttpUtil(mActivity);
        StringBuffer sb=new StringBuffer();
        // Builds the query as historycase?userid=…&casecarno=&telephone=…&appkey=…&sn=…, with
        // casecarno always empty and userid and phone falling back to "" when not stored. sn is
        // the MD5 of appkey, secret and userid joined in that order.
        sb.append(Constants.URL).append("historycase").append("?userid=").append(userid).append("&casecarno=").append("")
                .append("&telephone=").append(phone).append("&appkey=").append("YOUR_APP_KEY").append("&sn=")
                .append(CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid));
        asyncHttpUtil.get_RequestHttp(sb.toString(), new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onSuccess(Bundle bundle) {
                int resultcode=bundle.getInt("resultcode");
                String resdes=bundle.getString("resdes");
                String json_str=bundle.getString("json_str");
                System.out.println("获取历史案件列表="+json_str.toString());
                // Only resultcode 1 is treated as success; any other code shows the server's
                // resdes text instead.
                if(resultcode==1){
                    try {
                        JSONObject jsonObject = new JSONObject(json_str);
                        String caselist_str = jsonObject.optString("list");
                        // A missing or empty "list" field clears the shared list so stale rows
                        // disappear, then reports that there are no cases.
                        if (!TextUtils.isEmpty(caselist_str)) {
                            processJson(caselist_str);
                        } else {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            showToask("您暂无历史案件");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    showToask(resdes);
                }
                prodialogdis(progressDialog);
            }

            @Override
            public void onStart() {
                // The dialog is stored in the field so that both onSuccess and onFailure can
                // dismiss it.
                progressDialog=showProgress("获取历史案件，请稍后！");
            }

            @Override
            public void onFailure() {
                showToask("网络不给力，请稍后重试");
                prodialogdis(progressDialog);
            }
        });
    }

    private void processJson(String caselist_str) {
        // The list is cleared before parsing, so a parse error leaves it empty or only partly
        // filled, and the notify at the end still shows that state.
        list.clear();
        try {
            JSONArray jsonArray = new JSONArray(caselist_str);
            // An empty array such as "[]" still notifies the adapter so that earlier rows are
            // removed, and returns before the loop.
            if (jsonArray.length() == 0) {
                showToask("您暂时还没有历史案件");
                adapter.notifyDataSetChanged();
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each array element is read back as its JSON string and mapped to CaseInfo
                // through GsonUtil, so the list keeps the server's order.
                CaseInfo caseInfo = GsonUtil.jsonToBean(jsonArray.getString(i), CaseInfo.class);
                list.add(caseInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }
}
