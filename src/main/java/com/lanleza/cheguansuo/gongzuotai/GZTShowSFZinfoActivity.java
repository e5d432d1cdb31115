/*
 * Shows an identity card record fetched for a serial number passed in the intent. findViewById
 * reads the serial and hides the picture area, and onResume posts request 4097 each time the
 * screen resumes. onSuccess fills the rows, stores the front and back photo URLs and reveals the
 * picture area when either exists. onClick opens a preview for a tapped photo only if its URL is
 * set.
 */
package com.lanleza.cheguansuo.gongzuotai;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.ImageUrlUtils;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.mine.AddShenFenZhengActivity;
import com.lanleza.suishoupai.PhotoPreviewActivity;

import org.json.JSONObject;

public class GZTShowSFZinfoActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.cheguansuo_activity_mine_sfz_info);
        setColorStatus("#000000");
        setBgWhite();
    }

    private String serialNo;

    @Override
    public void findViewById() {
        settTitle("身份证");
        iniTextView(R.id.tv_title_right, "编辑").setVisibility(View.GONE);
        // The serial number arrives in the intent under this class's simple name as key.
        serialNo = getIntent().getStringExtra(getClass().getSimpleName());
        getView(R.id.area_picture).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen refreshes the shown data.
        postCGS(4097, "https://cgs.example/cgsfront/user/getAppointmentUserIdCards", "serialNo", serialNo);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title_right:
                startActivity(new Intent(this, AddShenFenZhengActivity.class));
                break;
            case R.id.iv_renxiang:
                // Before the first response this URL is null, which isEmpty treats as empty, so
                // the tap is ignored.
                if (!TextUtils.isEmpty(idCardPhotoP)) {
                    PhotoPreviewActivity.launch(GZTShowSFZinfoActivity.this, 0, idCardPhotoP, null);
                }
                break;
            case R.id.iv_guohui:
                if (!TextUtils.isEmpty(idCardPhotoN)) {
                    PhotoPreviewActivity.launch(GZTShowSFZinfoActivity.this, 0, idCardPhotoN, null);
                }
                break;
        }
    }

    String idCardPhotoN, idCardPhotoP;

    @Override
    public void onSuccess(int id, JSONObject json) {
        super.onSuccess(id, json);
        switch (id) {
            // Response code 4098 shows the server's message and closes this screen.
            case 4098:
                AppUtils.showNewToast(json.optString("message"));
                finish();
                break;
            case 4097:
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // A missing sex key yields -1, so 0 maps to 男, 1 to 女 and anything else to an
                    // empty value; every branch passes the same row id.
                    int xingbie = data.optInt("sex", -1);
                    if (xingbie == 0)
                        iniTextView(R.id.tv_nan, "男", R.id.line_sb);
                    else if (xingbie == 1)
                        iniTextView(R.id.tv_nan, "女", R.id.line_sb);
                    else
                        iniTextView(R.id.tv_nan, "", R.id.line_sb);
                    iniTextView(R.id.tv_name, data.optString("name"), R.id.line_xm);
                    iniTextView(R.id.tv_id, data.optString("idCardNo"), R.id.line_sfzh);
                    iniTextView(R.id.tv_minzu, data.optString("minzu"), R.id.line_mz);
                    iniTextView(R.id.tv_birthday, data.optString("birthday"), R.id.line_csrq);
                    iniTextView(R.id.tv_have_date, data.optString("certificateDate"), R.id.line_zjyxq);
                    iniTextView(R.id.tv_dizhi, data.optString("idCardAddress"), R.id.line_sfzdz);
                    iniTextView(R.id.tv_bjsjzdz, data.optString("liveAddress"), R.id.line_bjsjzdz);

                    idCardPhotoP = data.optString("idCardPhotoP");
                    idCardPhotoN = data.optString("idCardPhotoN");
                    // Either photo alone reveals the shared picture area; each photo loads into
                    // its own view.
                    if (!TextUtils.isEmpty(idCardPhotoP)) {
                        getView(R.id.area_picture).setVisibility(View.VISIBLE);
                        ImageUrlUtils.setImageUrl(idCardPhotoP, (ImageView) getView(R.id.iv_renxiang));
                    }

                    if (!TextUtils.isEmpty(idCardPhotoN)) {
                        getView(R.id.area_picture).setVisibility(View.VISIBLE);
                        ImageUrlUtils.setImageUrl(idCardPhotoN, (ImageView) getView(R.id.iv_guohui));
                    }
                } else {
                    // Without a data object only a toast is shown, and values from an earlier load
                    // remain on screen.
                    ToastUtil.showToast("获取身份证信息异常");
                }
                break;
        }
    }
}
