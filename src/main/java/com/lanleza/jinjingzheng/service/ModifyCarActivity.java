/*
 * Edits a stored vehicle record. findViewById reads the record id from the intent extra keyed by
 * the class's simple name and posts request 4097 to load the record, and onSuccess prefills the
 * form from the reply. The plate-type and vehicle-type dictionaries are fetched the first time
 * their field is tapped (requests 4100 and 4099) and cached in fields. After that they are shown
 * as a popup or as an in-page list. Each picker TextView carries its dictionary code in its tag,
 * and the submit branch reads that tag next to the display text before posting request 4098 with
 * every field. onFinish re-enables the submit button when the base class reports request 4098
 * finished.
 */
package com.lanleza.jinjingzheng.service;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.jinjingzheng.bean.CarTypeBean;
import com.lanleza.jinjingzheng.utils.PopJjjzHPHM;
import com.lanleza.jinjingzheng.utils.PopJjjzHpzl;
import com.lanleza.jinjingzheng.utils.PopJjjzZcrq;
import com.lanleza.jinjingzheng.utils.UpperCaseTransformation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改车辆信息
 */
public class ModifyCarActivity extends BaseActivity {
    /**
     * Vehicle id from the intent, sent as vId both when loading and when saving, so both requests
     * address the same record.
     */
    private String mId;
    private TextView tv_hphm;
    private EditText et_fdjh;
    private EditText et_ppxh;
    private PopJjjzHPHM popJjjzHPHM;
    private PopJjjzZcrq popJjjzZcrq;
    private PopJjjzHpzl popJjjzHpzl;
    /**
     * Plate-type dictionary from request 4100. It stays null until loaded, and the tv_hpzl branch
     * uses that to choose between fetching it and showing the popup.
     */
    private List<CarTypeBean> mHaopaiZhonglei;
    private String fadjHint = "请输入后6位，若无则填“无”";
    /**
     * Vehicle-type dictionary from request 4099. Null means it has not been fetched yet; once set,
     * later taps only re-show the overlay.
     */
    private List<com.lanleza.jinjingzheng.bean.CarTypeBean> mCLLXDatas;
    /**
     * Entry last picked in the vehicle-type list. The adapter compares it by reference to
     * highlight a row, so it only matches objects from the list it was picked from.
     */
    private CarTypeBean mCarTypeBean;

    @Override
    public void setContentView() {
        setColorStatus(R.color.jjz_head_color);
        setContentView(R.layout.jjz_activity_modify_car);
    }

    @Override
    public void findViewById() {
        settTitle("修改车辆");
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));
        // The caller must put the id under this class's simple name. If the extra is missing, mId
        // stays null and is still posted.
        mId = getIntent().getStringExtra(getClass().getSimpleName());
        tv_hphm = (TextView) findViewById(R.id.tv_hphm);
        et_fdjh = (EditText) findViewById(R.id.et_fdjh);
        et_ppxh = (EditText) findViewById(R.id.et_ppxh);
        et_fdjh.setHint(fadjHint);
        // The transformation only changes how the text is displayed. The submit branch separately
        // upper-cases the engine number with toUpperCase before sending it.
        et_ppxh.setTransformationMethod(new UpperCaseTransformation());
        et_fdjh.setTransformationMethod(new UpperCaseTransformation());
        // Request 4097 fetches the current record, and its reply is handled in onSuccess to fill
        // the form.
        this.postJjzDk(4097, "https://jjz.jtgl.beijing.gov.cn/pro//vehicleController/getInfo", "vId", mId);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_hphm:
                AppUtils.hideKeyboard(this);
                // The plate popup is built once and seeded with whatever plate text exists on that
                // first tap. Later taps reuse it as is.
                if (popJjjzHPHM == null) {
                    popJjjzHPHM = new PopJjjzHPHM(this, getTextView(R.id.tv_hphm));
                    popJjjzHPHM.setNumber(tv_hphm.getText().toString());
                }
                // After the keyboard is asked to hide, the popup is shown 300 ms later, anchored
                // below the title bar.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popJjjzHPHM.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                    }
                }, 300);
                break;
            case R.id.tv_zcrq:
                AppUtils.hideKeyboard(this);
                if (popJjjzZcrq == null) {
                    popJjjzZcrq = new PopJjjzZcrq(this, (TextView) view, 100);
                }
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popJjjzZcrq.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                    }
                }, 300);
                break;
            case R.id.tv_hpzl:
                AppUtils.hideKeyboard(this);
                // The first tap fetches the dictionary. The 4100 branch of onSuccess stores it and
                // calls performClick on tv_hpzl, which re-enters this case and now takes the else
                // path to open the popup.
                if (mHaopaiZhonglei == null) {
                    this.showLoadingDialog();
                    this.postJjzDk(4100, "https://jjz.jtgl.beijing.gov.cn/pro//ucDicController/queryDic", "type", "HPZL_HLW");
                } else {
                    if (popJjjzHpzl == null) {
                        // The popup writes into the tapped view. It is built once and shown after
                        // 600 ms.
                        popJjjzHpzl = new PopJjjzHpzl(this, (TextView) view);
                    }
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popJjjzHpzl.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                        }
                    }, 600);
                }
                break;
            case R.id.tv_type_info:
                NoRefreshWebViewActivity.launch(this, "https://jjz.jtgl.beijing.gov.cn/cllx.html", "车辆类型");
                break;
            case R.id.tv_cllx:
                AppUtils.hideKeyboard(this);
                // Same lazy pattern as the plate type, except that the request itself is posted
                // after 300 ms and onSuccess 4099 calls showCLLX directly instead of re-clicking.
                if (mCLLXDatas == null) {
                    showLoadingDialog();
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ModifyCarActivity.this.postJjzDk(4099, "https://jjz.jtgl.beijing.gov.cn/pro//ucDicController/queryDic", "type", "CLLXFL_HLW");
                        }
                    }, 300);
                } else {
                    // With the dictionary already loaded, only the overlay is made visible again.
                    // The adapter and click listener bound by the first showCLLX remain attached.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getView(R.id.area_cllx).setVisibility(View.VISIBLE);
                        }
                    }, 300);
                }
                break;
            // Tapping the overlay hides it and leaves the current selection unchanged.
            case R.id.area_cllx:
                view.setVisibility(View.GONE);
                break;
            case R.id.tv_modify:
                // Validation follows form order and returns at the first empty or unmatched field
                // with a toast, so each tap shows at most one message.
                String hphm = tv_hphm.getText().toString();
                if (TextUtils.isEmpty(hphm)) {
                    AppUtils.showNewToast("请输入号牌号码");
                    return;
                }
                String hpzl = getTextView(R.id.tv_hpzl).getText().toString();
                // The code starts as the tv_hpzl tag, which onSuccess 4097 sets from the loaded
                // record. It is null only if no tag was ever set.
                String hpzlCode = getTextView(R.id.tv_hpzl).getTag() == null ? null : getTextView(R.id.tv_hpzl).getTag().toString();
                // When the dictionary is loaded, the code is re-derived by matching the displayed
                // name against each entry's getZdz and taking its getZdbm. The loop has no break,
                // so with duplicate names the last match wins, and with no match the tag value
                // stays.
                if (mHaopaiZhonglei != null && mHaopaiZhonglei.size() > 0) {
                    for (CarTypeBean haopaiZhonglei : mHaopaiZhonglei) {
                        if (TextUtils.equals(haopaiZhonglei.getZdz(), hpzl)) {
                            hpzlCode = haopaiZhonglei.getZdbm();
                        }
                    }
                }
                // A blank name is reported before a missing code, so an empty field with no tag
                // gets the plate-type prompt, not the mismatch message.
                if (TextUtils.isEmpty(hpzl)) {
                    AppUtils.showNewToast("请选择号牌种类");
                    return;
                } else if (hpzlCode == null) {
                    AppUtils.showNewToast("号牌种类字段值匹配错误！-MODIFY");
                    return;
                }
                String fdjh = et_fdjh.getText().toString();
                if (TextUtils.isEmpty(fdjh)) {
                    AppUtils.showNewToast("请输入发动机号");
                    return;
                }
                String ppxh = et_ppxh.getText().toString();
                if (TextUtils.isEmpty(ppxh)) {
                    AppUtils.showNewToast("请输入品牌型号");
                    return;
                }
                String zcrq = getTextView(R.id.tv_zcrq).getText().toString();
                if (TextUtils.isEmpty(zcrq)) {
                    AppUtils.showNewToast("请输入注册日期");
                    return;
                }
                String cllxmc = getTextView(R.id.tv_cllx).getText().toString();
                if (TextUtils.isEmpty(cllxmc)) {
                    AppUtils.showNewToast("请选择车辆类型");
                    return;
                }
                // The vehicle-type code comes only from the tag set by onSuccess 4097 or by a list
                // click. Unlike the plate type, it has no name lookup.
                String cllx = getTextView(R.id.tv_cllx).getTag() == null ? null : getTextView(R.id.tv_cllx).getTag().toString();
                if (cllx == null) {
                    AppUtils.showNewToast("车辆类型编码编码错误,请重新选择");
                    return;
                }
                // The button is disabled before posting so repeated taps cannot queue a second
                // edit. onFinish re-enables it for request 4098.
                view.setEnabled(false);
                this.showLoadingDialog();
                // Every field is sent, with the engine number upper-cased. hpzlCode cannot be null
                // here, because the check above returns in that case.
                this.postJjzDk(4098, "https://jjz.jtgl.beijing.gov.cn/pro//vehicleController/edit", "vId", mId, "hphm", hphm, "hpzlmc", hpzl, "hpzl", hpzlCode.toString(), "fdjh", fdjh.toUpperCase(), "ppxh", ppxh, "zcsj", zcrq, "cllxmc", cllxmc, "cllx", cllx);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject msgData) {
        super.onSuccess(requestCode, msgData);
        switch (requestCode) {
            case 4097:
                // If data is absent, the form stays blank. optString returns an empty string for
                // an absent key, so missing fields show empty text and their tags become empty
                // strings rather than null.
                JSONObject data = msgData.optJSONObject("data");
                if (data != null) {
                    tv_hphm.setText(data.optString("hphm"));
                    iniTextView(R.id.tv_hpzl, data.optString("hpzlmc"))
                            .setTag(data.optString("hpzl"));
                    et_fdjh.setText(data.optString("fdjh"));
                    et_ppxh.setText(data.optString("ppxh"));
                    iniTextView(R.id.tv_zcrq, data.optString("zcsj"));
                    iniTextView(R.id.tv_cllx, data.optString("cllxmc"))
                            .setTag(data.optString("cllx"));
                }
                break;
            case 4098:
                // Shows the server's msg text and closes the screen.
                AppUtils.showNewToast(msgData.optString("msg"));
                finish();
                break;
            case 4100:
                JSONArray hpzlArray = msgData.optJSONArray("data");
                if (hpzlArray != null && hpzlArray.length() > 0) {
                    // Caches the parsed list and re-clicks tv_hpzl so the popup opens now. An
                    // empty or absent array leaves the cache null, so the next tap fetches again.
                    mHaopaiZhonglei = JSON.parseArray(hpzlArray
                            .toString(), CarTypeBean.class);
                    getView(R.id.tv_hpzl).performClick();
                } else {
                    ToastUtil.showToast("目前办证人数过多，请稍后再试");
                }
                break;
            case 4099:
                // An empty or absent array leaves mCLLXDatas null and shows no list, so the next
                // tap requests it again.
                JSONArray cllxArray = msgData.optJSONArray("data");
                if (cllxArray != null && cllxArray.length() > 0) {
                    mCLLXDatas = JSON.parseArray(cllxArray.toString(), CarTypeBean.class);
                    showCLLX(mCLLXDatas);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // Only the edit request re-enables the submit button, matching the disable in the
        // tv_modify branch.
        if (requestCode == 4098) {
            getView(R.id.tv_modify).setEnabled(true);
        }
    }

    /**
     * Reveals the overlay and binds a new adapter and item listener over the given list. It is
     * reached from the 4099 reply.
     */
    private void showCLLX(final List<CarTypeBean> clllxData) {
        getView(R.id.area_cllx).setVisibility(View.VISIBLE);
        final CommonAdapter<com.lanleza.jinjingzheng.bean.CarTypeBean> adapter = new CommonAdapter<CarTypeBean>(this, clllxData, R.layout.jjz_item_text) {
            @Override
            public void convert(ViewHolder helper, CarTypeBean item) {
                TextView v = (TextView) helper.getView(R.id.tv_1);
                ((LinearLayout.LayoutParams) v.getLayoutParams()).height = AppUtils.dip2px(64);
                v.setGravity(Gravity.CENTER);
                v.setTextSize(20);
                v.setText(item.getZdz());
                // Reference comparison: the row holding the exact object last clicked is drawn in
                // blue, and every other row in dark grey.
                if (mCarTypeBean == item) {
                    v.setTextColor(Color.parseColor("#0587F9"));
                } else {
                    v.setTextColor(Color.parseColor("#333333"));
                }
            }
        };
        ListView listView = (ListView) getView(R.id.listView_cllx);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // Stores the pick, writes its name to tv_cllx with its code as the tag that the
                // submit branch reads, hides the overlay, and redraws the rows so the highlight
                // moves.
                mCarTypeBean = clllxData.get(position);
                iniTextView(R.id.tv_cllx, mCarTypeBean.getZdz()).setTag(mCarTypeBean.getZdbm());
                getView(R.id.area_cllx).setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
