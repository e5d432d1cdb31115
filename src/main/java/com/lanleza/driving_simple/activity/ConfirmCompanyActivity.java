/*
 * Lets the user pick an insurance company and one of its cities, then submits an insurance claim
 * report for the accident case passed in by the calling screen. initData reads a cached company
 * list as JSON from ConfigManager, parses it with getInsureList into beans, and preselects the
 * first company and its first city. The two selector rows open a dropdown through showSelectPopup,
 * whose item clicks update companyCode, cityCode and selectedCompanyIndex, the shared state that
 * postClaimcaseinfo later sends. The server reply then decides between opening the waiting screen
 * and showing a notice dialog.
 */
package com.lanleza.driving_simple.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.CaseInfo;
import com.lanleza.driving_simple.bean.InsurerListBean;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.AsyncHttpUtil.AsynyHttpInterface;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.DateUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：选择保险公司
 */
public class ConfirmCompanyActivity extends BaseActivity implements
        OnClickListener {

    private TextView tv_insurance_company, tv_insurance_city;
    private Button btn_confim;
    private PopupWindow popupWindow;
    private LinearLayout ll_company_selector, ll_insurance_city;
    private ImageView iv_return;
    private String type;
    /**
     * Case received from the calling Intent; postClaimcaseinfo refuses to submit while it is null
     * and sends its accidentno.
     */
    private CaseInfo caseinfo;
    /**
     * Codes of the current company and city selection, sent as companycode and citycode; cityCode
     * becomes null when the chosen company has no cities.
     */
    private String companyCode;
    private String cityCode;
    /**
     * Index into beans of the chosen company, used to look up its city list; it starts at 0 to
     * match the first company that initData preselects.
     */
    private int selectedCompanyIndex;
    /**
     * Parsed company list, each entry holding its own city list; every selector reads from it, so
     * it must be filled before any dropdown is used.
     */
    private List<InsurerListBean> beans = new ArrayList<InsurerListBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this call
        // stays ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_company_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_return:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setOnClickListener(this);
        tv_insurance_company = (TextView) findViewById(R.id.tv_insurance_company);
        tv_insurance_city = (TextView) findViewById(R.id.tv_insurance_city);
        btn_confim = (Button) findViewById(R.id.btn_confim);

        ll_company_selector = (LinearLayout) findViewById(R.id.ll_company_selector);
        ll_insurance_city = (LinearLayout) findViewById(R.id.ll_insurance_city);
        ll_company_selector.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds the dropdown labels from company names in beans order, so a clicked
                // position is also an index into beans; with no companies loaded nothing opens.
                List<String> gsname = new ArrayList<String>();
                if(beans!=null&&beans.size()>0){
                    for (int i = 0; i < beans.size(); i++) {
                        gsname.add(beans.get(i).getName());
                    }
                    showSelectPopup(v,gsname,1);
                }
            }
        });
        ll_insurance_city.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                List<String> cityName = new ArrayList<String>();
                if(beans!=null&&beans.size()>0){
                    // Cities come from the currently selected company only, so this list changes
                    // whenever a different company is picked.
                    List<InsurerListBean> array = beans.get(selectedCompanyIndex).getCitylist();
                    if(array!=null&&array.size()>0){
                        for (int j = 0; j < array.size(); j++) {
                            cityName.add(array.get(j).getName());
                        }
                    }
                    // The popup opens even when the company has no cities, showing an empty list.
                    showSelectPopup(v,cityName,2);
                    }
            }
        });
        btn_confim.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                postClaimcaseinfo();
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
            // The case is read as a Serializable extra; when absent, a toast asks the user to
            // report again and only the insurer list below is still loaded.
            caseinfo = (CaseInfo) getIntent().getSerializableExtra("caseinfo");
            if (caseinfo != null) {
                if (!TextUtils.isEmpty(caseinfo.inscomname)) {
                    tv_insurance_company.setText(caseinfo.inscomname);
                }
            } else {
                Toast.makeText(this, "案件信息不完整，请重新保险报案", Toast.LENGTH_SHORT)
                        .show();
            }
        }
        
        try {
            // An empty stored value makes the JSONArray constructor throw, which the catch below
            // absorbs, leaving beans empty and both selectors inert.
            String insurace_city = ConfigManager.getString(mActivity, "insurecity_list", "");
            System.out.println("保险—城市:"+insurace_city);
            beans = getInsureList(new JSONArray(insurace_city));
            if(beans.size()>0){
                // Defaults the selection to the first company and its first city; this overwrites
                // the company name shown from the case just above.
                tv_insurance_company.setText(beans.get(0).getName());
                companyCode = beans.get(0).getCode();
                if(beans.get(0).getCitylist().size()>0){
                    tv_insurance_city.setText(beans.get(0).getCitylist().get(0).getName());
                    cityCode = beans.get(0).getCitylist().get(0).getCode();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows a dropdown under the tapped row; type 1 means the list holds company names, type 2
     * city names of the selected company, and the click handler uses the position to index the
     * matching list.
     */
    public void showSelectPopup(View v,List<String> objects,final int type){
        View pv = View.inflate(mActivity, R.layout.popup_car_num, null);
        ListView lv_car_num = (ListView) pv.findViewById(R.id.lv_car_num);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
          android.R.layout.simple_list_item_1,
          android.R.id.text1, objects);
        lv_car_num.setAdapter(adapter);
        lv_car_num.setOnItemClickListener(new OnItemClickListener(){

          @Override
          public void onItemClick(AdapterView<?> arg0, View arg1, int post,
            long arg3) {
                String selectedName = adapter.getItem(post);
                if(type == 1){
                    // Picking a company resets the city to that company's first one, so a city
                    // code from the previously chosen company is never sent with the new company;
                    // e.g. choosing position 2 whose cities are [X, Y] sets cityCode to X's code.
                    selectedCompanyIndex = post;
                    companyCode  = beans.get(post).getCode();
                    tv_insurance_company.setText(selectedName);
                    List<InsurerListBean> cities = beans.get(post).getCitylist();
                    cityCode = cities.size() > 0 ? cities.get(0).getCode() : null;
                    tv_insurance_city.setText(cities.size() > 0 ? cities.get(0).getName() : "");
                }else if(type == 2){
                    // Position maps straight into the selected company's city list, because the
                    // labels were built from that same list in the same order.
                    cityCode = beans.get(selectedCompanyIndex).getCitylist().get(post).getCode();
                    tv_insurance_city.setText(selectedName);
                }
                popupWindow.dismiss();
          }
          
        });
        // Popup width follows the anchor row; a background drawable together with focusability
        // lets outside taps and the back key close it.
        popupWindow = new PopupWindow(pv, v.getWidth(), LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v);
    }
    /**
     * Dialog shown when the server answers with resultcode 2, telling the party without liability
     * that no insurance report is needed.
     */
    private void showInsuranceDialog() {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle("温馨提示");
        builer.setMessage("无责方无需保险报案，因为责任方承保保险公司已收到事故责任及图片信息，"
                + "后续车辆定损及理赔服务可与责任方或责任方承保保险公司联系。");
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builer.create();
        dialog.show();
    }

    /**
     * 提交保险报案：位置、日期、事故号、保险公司代码、城市代码和联系电话
     */
    private void postClaimcaseinfo() {
        // Without a case there is no accident number to report, so the request is not sent.
        if (caseinfo == null) {
            Toast.makeText(this, "案件信息不完整，请重新保险报案", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        StringEntity entity = null;
        JSONObject jsonObject = new JSONObject();
        try {
           String reportcall = ConfigManager.getString(mActivity, "owner_phone", "");
           // Location comes from the application-wide coordinates and the date is taken at the
           // moment of submitting.
           jsonObject.put("caselon", MyApplication.application.Longitude);
           jsonObject.put("caselat", MyApplication.application.Latitude);
           jsonObject.put("casedate", DateUtil.getDateTime());
           String accid = ConfigManager.getString(mActivity,"accidentno","");
           LogUtils.d("======accid========="+accid);
           jsonObject.put("accidentno", caseinfo.accidentno);
           jsonObject.put("companycode", companyCode);
           jsonObject.put("citycode", cityCode);
           jsonObject.put("reportcall", reportcall);
           // reportype is always sent as "0" from this screen.
           jsonObject.put("reportype", "0");
            jsonObject.put("userid", ConfigManager.getString(mActivity, "userid", ""));
            jsonObject.put("appkey", "YOUR_APP_KEY");
            // request signature: MD5 of app key, secret key and user id
            jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_SECRET_KEY" + ConfigManager.getString(mActivity, "userid", "")));
            // The whole JSON text is URL-encoded and sent as the body, so the server must decode
            // it before parsing.
            entity = new StringEntity(URLEncoder.encode(
                    jsonObject.toString(), "UTF-8"));
            LogUtils.d("发送保险报案请求串："+jsonObject.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        System.out.println(jsonObject.toString());
        AsyncHttpUtil httpUtil = new AsyncHttpUtil(mActivity);
        httpUtil.post_RequestHttp(Constants.URL + "claimcaseinfo", entity,
                new AsynyHttpInterface() {
                    // Created in onStart and dismissed in onSuccess or onFailure, so it relies on
                    // onStart running before either callback.
                    private ProgressDialog progressDialog;

                    @Override
                    public void onSuccess(Bundle bundle) {
                        // resultcode and resdes come from the Bundle that AsyncHttpUtil fills,
                        // while rescode is read from the raw JSON body.
                        int resultcode = bundle.getInt("resultcode");
                        String resdes = bundle.getString("resdes");
                        String json_str = "";
                        json_str = bundle.getString("json_str");
                        Log.e("TAG", "保险报案返回串:"+json_str);
                        try {
                            JSONObject jsonObject = new JSONObject(json_str);
                            String rescode = jsonObject.getString("rescode");
                            Log.e("TAG", "----------"+rescode);
                            // rescode "207" always leads to the waiting screen, whatever
                            // resultcode is.
                            if("207".equals(rescode)){
                                Intent intent = new Intent(mActivity,
                                        Case_Insurance_WaitActivity.class);
                                intent.putExtra("caseinfo", caseinfo);
                                startActivity(intent);
                            }else{
                              // With any other rescode, resultcode 2 shows the notice dialog and
                              // every other value still opens the waiting screen; so only a
                              // non-207 rescode together with resultcode 2 keeps the user here.
                              if (resultcode == 2) {
                                  showInsuranceDialog();
                              } else{
                                  Intent intent = new Intent(mActivity,
                                          Case_Insurance_WaitActivity.class);
                                  intent.putExtra("caseinfo", caseinfo);
                                  startActivity(intent);
                              }
                              
                          }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Reached when the body is not JSON or has no rescode; the server's
                            // description is shown when present, otherwise a generic retry
                            // message.
                            Toast.makeText(mActivity, TextUtils.isEmpty(resdes) ? "提交失败，请稍后重试" : resdes,
                                    Toast.LENGTH_LONG).show();
                        }
                        
                        // Runs after both the normal and the parse-failure path, so the progress
                        // dialog closes in either case.
                        prodialogdis(progressDialog);
                    }

                    @Override
                    public void onStart() {
                        progressDialog = showProgress("正在提交信息，请稍后！");
                    }

                    @Override
                    public void onFailure() {
                        // On network failure the dialog is closed before the retry toast is shown.
                        prodialogdis(progressDialog);
                        Toast.makeText(mActivity, "网络不给力，请稍后重试",
                                Toast.LENGTH_LONG).show();
                    }
                });
    }
    /**
     * 解析保险公司及其城市列表：{name:"",code:"",citylist:[{name:"",code:""},...]}
     * @param jsonR 保险公司数组
     * @return 保险公司列表
     */
    public  List<InsurerListBean>  getInsureList(JSONArray jsonR){
        // Parses the list entry by entry; a JSONException in one entry drops only that entry,
        // because it is added to the result only after its fields were read.
        ArrayList<InsurerListBean> insurers=new ArrayList<InsurerListBean>();
        for (int i = 0; i < jsonR.length(); i++) {
            InsurerListBean bean = new InsurerListBean();
            try {
                JSONObject obj = jsonR.getJSONObject(i);
                bean.setName(obj.getString("name"));
                bean.setCode(obj.getString("code"));
                // The citylist key is detected by searching the entry's JSON text, and
                // optJSONArray gives null when the value is not an array.
                if(obj.toString().contains("citylist")){
                    ArrayList<InsurerListBean> cities=new ArrayList<InsurerListBean> ();
                    JSONArray sonjosn=obj.optJSONArray("citylist");
                    for(int j=0;j<sonjosn.length();j++){
                        JSONObject obje = sonjosn.getJSONObject(j);
                        InsurerListBean beanlist=new InsurerListBean();
                        beanlist.setName(obje.getString("name"));
                        beanlist.setCode(obje.getString("code"));
                        cities.add(beanlist);
                        // Every city adds to the same list, so repeating this call in the loop
                        // keeps one complete list; for an empty citylist the setter is never
                        // called.
                        bean.setCitylist(cities);
                    }
                }
                insurers.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Order follows the JSON array, which the dropdown positions and selectedCompanyIndex
        // depend on.
        return insurers;
    }
}
