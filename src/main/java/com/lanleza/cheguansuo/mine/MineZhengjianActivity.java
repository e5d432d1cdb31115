/*
 * Shows the user's bound documents. All three areas start hidden, one USER_INFO request fills
 * them, and each area is revealed only when its data came back. The driver license (drive_card)
 * and ID card (id_card) are parsed as single beans, and the vehicle licenses (vehicle_card) as a
 * list. Tapping an area opens its detail or list screen, and tv_add opens the document type
 * picker.
 */
package com.lanleza.cheguansuo.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.common.listener.NetBackImp;
import com.common.ui.BaseActivity;
import com.common.util.ApiUrlUtil;
import com.common.util.ToastUtil;
import com.params.CheguansuoUrl;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.ZhengJianBean;

import java.util.List;

import org.json.JSONObject;

public class MineZhengjianActivity extends BaseActivity {

    /**
     * Parsed from drive_card and left null when the response has none. mSfz below holds id_card
     * the same way.
     */
    ZhengJianBean mJsz;
    ZhengJianBean mSfz;

    /**
     * Public static, so other classes can read whether a driver license or ID card was found. Only
     * the request callback sets them to true.
     */
    public static boolean haveJSZ;
    public static boolean haveSFZ;

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_mine_zhengjian);
        setBgWhite();
    }

    @Override
    public void findViewById() {
        settTitle("我的证件");
        getView(R.id.area_sfz).setVisibility(View.GONE);
        getView(R.id.area_jsz).setVisibility(View.GONE);
        getView(R.id.area_xsz).setVisibility(View.GONE);
        getUserZhengjian();
        // Reset after the request is issued, leaving only the callback to set them.
        haveJSZ = false;
        haveSFZ = false;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_add:
                Intent intent = new Intent(this, SelectZhengjianActivity.class);
                startActivity(intent);
                break;
            case R.id.area_jsz:
                intent = new Intent(this, ShowJSZinfoActivity.class);
                // Both detail screens receive modify=true.
                intent.putExtra("modify", true);
                startActivity(intent);
                break;
            case R.id.area_sfz:
                intent = new Intent(this, ShowSFZinfoActivity.class);
                intent.putExtra("modify", true);
                startActivity(intent);
                break;
            case R.id.area_xsz:
               startActivity(new Intent(this, MyXSZListActivity.class));
                break;
        }
    }


    private void getUserZhengjian() {
        /**
         * 用户绑定的所有证件
         */
        ApiUrlUtil.postCGSUrl(CheguansuoUrl.USER_INFO, new NetBackImp() {
            @Override
            public void onSuccess(JSONObject obj) {
                super.onSuccess(obj);

                JSONObject json = obj.optJSONObject("data");
                if (json != null) {

                    String jsz = json.optString("drive_card");
                    mJsz = JSON.parseObject(jsz, ZhengJianBean.class);
                    String sfz = json.optString("id_card");
                    mSfz = JSON.parseObject(sfz, ZhengJianBean.class);
                    String xsz = json.optString("vehicle_card");
                    List<ZhengJianBean> xszList = JSON.parseArray(xsz, ZhengJianBean.class);

                    // An area appears only when its bean has a non-empty description, which is
                    // also the text it shows.
                    if (null != mJsz && !TextUtils.isEmpty(mJsz.getDescription())) {
                        haveJSZ = true;
                        getView(R.id.area_jsz).setVisibility(View.VISIBLE);
                        iniTextView(R.id.tv_jsz, mJsz.getDescription());
                    }

                    if (null != mSfz && !TextUtils.isEmpty(mSfz.getDescription())) {
                        haveSFZ = true;
                        getView(R.id.area_sfz).setVisibility(View.VISIBLE);
                        iniTextView(R.id.tv_sfz, mSfz.getDescription());
                    }

                    if (xszList != null && xszList.size() > 0) {
                        getView(R.id.area_xsz).setVisibility(View.VISIBLE);

                        // The add button hides only when both beans are non-null and there are at
                        // least three vehicle licenses; with two licenses it stays visible. This
                        // test checks for non-null beans, not the description test used above.
                        if (mJsz != null && mSfz != null && xszList.size() >= 3) {
                            getView(R.id.tv_add).setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtil.showToast("获取个人信息异常");
                }
            }
        });
    }


}
