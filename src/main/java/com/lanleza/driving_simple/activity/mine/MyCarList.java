/*
 * Shows the signed-in user's bound cars in a list and keeps it in step with the screens that add
 * or edit cars. onCreate sets up the views and calls requestDataList. That method fetches the car
 * list over HTTP with the stored userid and a signed query, fills carInfos, and switches between
 * the list and an empty-state panel. Tapping a row opens the detail screen for that CarInfo, while
 * the add icon, the empty panel and its button open the add-car screen. onActivityResult reloads
 * from the server when either screen returns its agreed result code.
 */
package com.lanleza.driving_simple.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.CarInfoDetailActivity;
import com.lanleza.driving_simple.activity.bjjj.AddcarActivity;
import com.lanleza.driving_simple.adapter.SelfCenterCarListAdapter;
import com.lanleza.driving_simple.bean.CarInfo;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.GsonUtil;
import com.lanleza.driving_simple.util.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心车辆信息列表
 */
public class MyCarList extends Activity implements View.OnClickListener {
    private ImageView iv_mycarlist_return, iv_mycarlist_addcar;
    private ListView lv_mycarlist_listview;
    private SelfCenterCarListAdapter adapter;
    /**
     * Holds the cars from the last successful load; it is cleared before each refill and read by
     * the row click handler by position.
     */
    private List<CarInfo> carInfos = new ArrayList<CarInfo>();
    /**
     * Request code for the add-car screen; onActivityResult pairs it with result code 0x001 to
     * decide on a reload.
     */
    private static int ADD_CAR = 0;
    private Context mActivity;
    private RelativeLayout ll_nocarlist;
    private Button bt_nocarlist_addcar;
    /**
     * Created once in onCreate and made non-cancelable, so the user cannot dismiss it while the
     * list loads; the request callbacks show and dismiss it.
     */
    private LoadingProgressDialog loadingProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android only accepts window feature requests
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_mycarlist);
        loadingProgressDialog = new LoadingProgressDialog(this);
        loadingProgressDialog.setCancelable(false);
        mActivity = this;
        initView();
        // Loading starts after initView because the success callback writes to the list view and
        // the empty panel that initView looks up.
        requestDataList();
    }

    private void initView() {
        iv_mycarlist_return = (ImageView) findViewById(R.id.iv_mycarlist_return);
        iv_mycarlist_return.setOnClickListener(this);
        iv_mycarlist_addcar = (ImageView) findViewById(R.id.iv_mycarlist_addcar);
        iv_mycarlist_addcar.setOnClickListener(this);
        lv_mycarlist_listview = (ListView) findViewById(R.id.lv_mycarlist_listview);
        lv_mycarlist_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, CarInfoDetailActivity.class);
                // The handler reads the CarInfo at the clicked position from carInfos as filled by
                // requestDataList, and sends it as an extra under the key carinfo.
                intent.putExtra("carinfo", carInfos.get(position));
                // Request code 0x002 is matched in onActivityResult, where the detail screen
                // returning 0x002 triggers a reload.
                startActivityForResult(intent, 0x002);
            }
        });
        ll_nocarlist = (RelativeLayout) findViewById(R.id.ll_nocarlist);
        ll_nocarlist.setOnClickListener(this);
        bt_nocarlist_addcar = (Button) findViewById(R.id.bt_nocarlist_addcar);
        bt_nocarlist_addcar.setOnClickListener(this);
    }

    private void requestDataList() {
        // Falls back to an empty userid if none is stored, and the request is still sent with it.
        String userid = ConfigManager.getString(mActivity, "userid", "");
        // The query carries the app key, the userid and sn, which is an MD5 of the app key, the
        // secret and the userid joined in that order, so the signature changes with the userid.
        new AsyncHttpUtil(mActivity).get_RequestHttp(Constants.URL + "getusercarlist"
                + "?appkey=" + "YOUR_APP_KEY"
                + "&sn=" + CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_SN_SECRET" + userid)
                + "&userid=" + userid, new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onSuccess(Bundle bundle) {
                int resultcode = bundle.getInt("resultcode");
                String resdes = bundle.getString("resdes");
                String json_str = bundle.getString("json_str");
                System.out.println("获取绑定车辆信息" + json_str.toString());

                // resultcode 1 means the server accepted the call, and only then is the body
                // parsed.
                if (resultcode == 1) {
                    try {
                        JSONObject jsonObj = new JSONObject(json_str);
                        // optJSONArray returns null when list is missing or is not an array, and
                        // that falls into the empty-state branch below.
                        JSONArray arr = jsonObj.optJSONArray("list");
                        // Cleared before parsing so that a reload replaces the old rows instead of
                        // appending to them.
                        carInfos.clear();
                        if (arr != null && arr.length() > 0) {//有绑定车列表
                            for (int i = 0; i < arr.length(); i++) {
                                String arrstr = arr.getString(i);
                                // Each array element is read back as a string and converted with
                                // Gson into a CarInfo; for example, a two-element list yields two
                                // rows and shows the list view.
                                CarInfo carInfo = GsonUtil.jsonToBean(arrstr, CarInfo.class);
                                carInfos.add(carInfo);
                            }
                            if (adapter != null) {
                                adapter = null;
                            }
                            // A new adapter is built over carInfos on every successful load and
                            // set on the list view, which is then shown while the empty panel is
                            // hidden.
                            adapter = new SelfCenterCarListAdapter(mActivity, carInfos);
                            lv_mycarlist_listview.setVisibility(View.VISIBLE);
                            ll_nocarlist.setVisibility(View.GONE);
                            lv_mycarlist_listview.setAdapter(adapter);
                        } else {
                            // An empty or missing list hides the list view and shows the empty
                            // panel, whose tap and button both lead to the add-car screen.
                            lv_mycarlist_listview.setVisibility(View.GONE);
                            ll_nocarlist.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // A JSON or conversion error is only logged; the views keep whatever
                        // visibility they had, and the dialog is still dismissed below.
                        e.printStackTrace();
                    }
                } else {
                    // Any other resultcode is treated as no cars: the data is cleared and the
                    // empty panel is shown.
                    carInfos.clear();
                    lv_mycarlist_listview.setVisibility(View.GONE);
                    ll_nocarlist.setVisibility(View.VISIBLE);
                }
                // Runs after both branches, so the dialog closes whether parsing succeeded, threw,
                // or the server returned another code.
                loadingProgressDialog.dismiss();
            }

            @Override
            public void onStart() {
                loadingProgressDialog.setMessageContent("正在加载中...");
                loadingProgressDialog.show();
            }

            @Override
            public void onFailure() {
                // On network failure the list and the panel are left as they were, and the user is
                // asked to retry.
                Toast.makeText(mActivity, "网络不给力，请稍后重试", Toast.LENGTH_LONG).show();
                loadingProgressDialog.dismiss();
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each pair of codes matches one caller: ADD_CAR with 0x001 comes from the add screen, and
        // 0x002 with 0x002 comes from the detail screen. Any other combination, including a
        // cancel, leaves the list as it is.
        if (requestCode == ADD_CAR && resultCode == 0x001) {
            requestDataList();
        } else if (requestCode == 0x002 && resultCode == 0x002) {
            System.out.println("2222222221111111111111111112222222");
            requestDataList();//刷新车辆列表
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mycarlist_return:
                finish();
                break;
            // The header icon, the empty panel and its button all start the same add-car screen
            // with ADD_CAR, so they share one reload path.
            case R.id.iv_mycarlist_addcar://添加车辆
                Intent intent_add = new Intent(MyCarList.this, AddcarActivity.class);
                startActivityForResult(intent_add, ADD_CAR);
                break;
            case R.id.ll_nocarlist://没有车辆添加
                Intent intent_ll_nocarlist = new Intent(MyCarList.this, AddcarActivity.class);
                startActivityForResult(intent_ll_nocarlist, ADD_CAR);
                break;
            case R.id.bt_nocarlist_addcar://没有车辆添加
                Intent intent_bt_nocarlist_addcar = new Intent(MyCarList.this, AddcarActivity.class);
                startActivityForResult(intent_bt_nocarlist_addcar, ADD_CAR);
                break;
        }
    }
}
