/*
 * Shows a driver's license record fetched from the server for a serial number passed in the
 * intent. The serial is read in findViewById, and onResume posts request 4097 with it, so the
 * record is reloaded each time the screen returns to the foreground. onSuccess fills the text
 * rows, keeps the two photo URLs in fields and reveals the picture area if either is present.
 * onClick opens a photo preview for a tapped thumbnail only when its URL is non-empty.
 */
package com.lanleza.cheguansuo.gongzuotai;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.common.ui.BaseActivity;
import com.common.util.ImageUrlUtils;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.mine.AddJiaShiZhengActivity;
import com.lanleza.suishoupai.PhotoPreviewActivity;

import org.json.JSONObject;

public class GZTShowJSZinfoActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.cheguansuo_activity_mine_jsz_info);
        setColorStatus("#000000");
        setBgWhite();
    }

    private String serialNo;

    @Override
    public void findViewById() {
        settTitle("驾驶证");
        // The title's right-hand button gets its label and is then hidden.
        iniTextView(R.id.tv_title_right, "编辑").setVisibility(View.GONE);
        // The serial number is stored in the intent under this class's simple name as key.
        serialNo = getIntent().getStringExtra(getClass().getSimpleName());
        // The picture area stays hidden until a response carries at least one photo URL.
        getView(R.id.area_picture).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title_right:
                startActivity(new Intent(this, AddJiaShiZhengActivity.class));
                break;
            case R.id.iv_renxiang:
                // Before the first response this field is null, which isEmpty treats as empty, so
                // an early tap does nothing.
                if (!TextUtils.isEmpty(idCardPhotoP)) {
                    PhotoPreviewActivity.launch(GZTShowJSZinfoActivity.this, 0, idCardPhotoP, null);
                }
                break;
            case R.id.iv_guohui:
                if (!TextUtils.isEmpty(idCardPhotoN)) {
                    PhotoPreviewActivity.launch(GZTShowJSZinfoActivity.this, 0, idCardPhotoN, null);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Request code 4097 ties this call to the matching case in onSuccess.
        postCGS(4097, "https://cgs.example/cgsfront/workingTable/getAppointmentDriverCardInfo", "serialNo",
                serialNo);
    }

    /**
     * Filled from the response; they stay null until it arrives, and the click guards treat null
     * as empty.
     */
    String idCardPhotoN, idCardPhotoP;

    @Override
    public void onSuccess(int id, JSONObject json) {
        super.onSuccess(id, json);
        switch (id) {
            case 4097:
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // A missing sex key yields the default -1, so sex shows as 男 for 0, 女 for 1
                    // and an empty value for anything else, such as 2 or an absent key.
                    int xingbie = data.optInt("sex", -1);
                    if (xingbie == 0)
                        iniTextView(R.id.tv_nan, "男");
                    else if (xingbie == 1)
                        iniTextView(R.id.tv_nan, "女");
                    else
                        iniTextView(R.id.tv_nan, "", R.id.line_sex);
                    iniTextView(R.id.tv_name, data.optString("name"), R.id.line_name);
                    iniTextView(R.id.tv_id, data.optString("idCardNo"), R.id.line_jszh);
                    iniTextView(R.id.tv_birthday, data.optString("birthday"), R.id.line_csrq);
                    iniTextView(R.id.tv_cclzrq, data.optString("firstDriverLicenseDate"), R.id.line_cclzrq);
                    iniTextView(R.id.tv_zjcx, data.optString("zhunjiachexing"), R.id.line_zjcx);
                    iniTextView(R.id.tv_yxqsrz, data.optString("driverLicenseDate"), R.id.line_yxqsrq);
                    iniTextView(R.id.tv_yxqx, data.optString("youxiaoqixian"), R.id.line_yxqx);
                    EditText etDabh = (EditText) getView(R.id.et_dabh);
                    String dabh = data.optString("archivesNo");
                    // The file number goes into an editable field, so its row visibility is set by
                    // hand here: gone when empty, visible otherwise.
                    etDabh.setText(dabh);
                    if (TextUtils.isEmpty(dabh)) {
                        getView(R.id.line_dabh).setVisibility(View.GONE);
                    } else {
                        getView(R.id.line_dabh).setVisibility(View.VISIBLE);
                    }
                    idCardPhotoP = data.optString("driverLicensePhotoP");
                    idCardPhotoN = data.optString("driverLicensePhotoN");

                    // Either photo alone is enough to reveal the shared picture area; each photo
                    // loads into its own view.
                    if (!TextUtils.isEmpty(idCardPhotoP)) {
                        getView(R.id.area_picture).setVisibility(View.VISIBLE);
                        ImageUrlUtils.setImageUrl(idCardPhotoP, (ImageView) getView(R.id.iv_renxiang));
                    }

                    if (!TextUtils.isEmpty(idCardPhotoN)) {
                        getView(R.id.area_picture).setVisibility(View.VISIBLE);
                        ImageUrlUtils.setImageUrl(idCardPhotoN, (ImageView) getView(R.id.iv_guohui));
                    }
                } else {
                    // A response without a data object only shows a toast, so values from an
                    // earlier load stay on screen.
                    ToastUtil.showToast("获取驾驶证信息异常");
                }
                break;
        }
    }

}
