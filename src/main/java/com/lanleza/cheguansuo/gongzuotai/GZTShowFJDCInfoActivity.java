/*
 * Shows a non-motor vehicle record passed in as a JSON string, revealing only the rows and photos
 * whose fields have values, and lets either photo be viewed full-size. findViewById parses the
 * intent extra, hides every optional row, then re-shows each row whose key is non-empty. The two
 * photo URLs are kept in fields so onClick can load the tapped one into the shared PhotoView
 * overlay. The overlay is dismissed by tapping the photo itself, through a listener wired in
 * setContentView.
 */
package com.lanleza.cheguansuo.gongzuotai;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.ui.BaseActivity;
import com.common.util.ImageUrlUtils;
import com.lanleza.bjjj_driving.R;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class GZTShowFJDCInfoActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_mine_fjdc_info);
        setBgWhite();
        // Kept in a field because onClick reuses this one PhotoView for whichever photo was
        // tapped.
        mPhotoView = (PhotoView) getView(R.id.iv_photo);

        mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                getView(R.id.area_picture_view).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Set only when the matching JSON key is non-empty; otherwise it stays null.
     */
    private String fileHegezhengUrl;
    private String fileFapiaoUrl;
    private PhotoView mPhotoView;

    @Override
    public void findViewById() {
        settTitle("非机动车车辆信息");
        // The JSON is stored in the intent under this class's simple name as key, so the launching
        // code must use the same key.
        String carBean = getIntent().getStringExtra(getClass().getSimpleName());
        try {
            JSONObject object = new JSONObject(carBean);
            // All optional rows start hidden so that only fields present in the JSON show; for
            // example {"brand_name":"A"} leaves just the brand row visible. optString returns ""
            // for a missing key, which TextUtils.isEmpty treats as absent.
            getView(R.id.area_zcbmhlw).setVisibility(View.GONE);
            getView(R.id.area_hgzzp).setVisibility(View.GONE);
            getView(R.id.area_zcbm).setVisibility(View.GONE);
            getView(R.id.area_zzcs).setVisibility(View.GONE);
            getView(R.id.area_pp).setVisibility(View.GONE);
            getView(R.id.area_xh).setVisibility(View.GONE);
            getView(R.id.area_csys).setVisibility(View.GONE);
            getView(R.id.area_lxdh).setVisibility(View.GONE);
            getView(R.id.area_fapiaozp).setVisibility(View.GONE);


            if (!TextUtils.isEmpty(object.optString("body_color"))) {
                iniEditView(R.id.et_cheshenyanse, object.optString("body_color"));
                getView(R.id.area_csys).setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(object.optString("no_vehicle_code"))) {
                iniEditView(R.id.et_zcbl, object.optString("no_vehicle_code"));
                getView(R.id.area_zcbm).setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(object.optString("model_name"))) {
                iniTextView(R.id.tv_xinghao, object.optString("model_name"));
                getView(R.id.area_xh).setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(object.optString("brand_name"))) {
                iniTextView(R.id.tv_pinpai, object.optString("brand_name"));
                getView(R.id.area_pp).setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(object.optString("contact_phone"))) {
                iniEditView(R.id.et_lianxidianhua, object.optString("contact_phone"));
                getView(R.id.area_lxdh).setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(object.optString("certificate_photo"))) {
                fileHegezhengUrl = object.optString("certificate_photo");
                // setImageUrl returns the view it loaded into, and that view is made visible
                // together with its row.
                ImageView imagePhoto = ImageUrlUtils.setImageUrl(fileHegezhengUrl,
                        (ImageView) getView(R.id.iv_hegezheng_picture));
                imagePhoto.setVisibility(View.VISIBLE);
                getView(R.id.area_hgzzp).setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(object.optString("producer_name"))) {
                getView(R.id.area_zzcs).setVisibility(View.VISIBLE);
                iniTextView(R.id.tv_zhizaochangshang, object.optString("producer_name"));
            }
            if (!TextUtils.isEmpty(object.optString("invoice_photo"))) {
                fileFapiaoUrl = object.optString("invoice_photo");
                ImageUrlUtils.setImageUrl(fileFapiaoUrl, (ImageView) getView(R.id.iv_fapiao_picture));
                getView(R.id.area_fapiaozp).setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(object.optString("no_vehicle_id"))) {
                iniEditView(R.id.et_zcblhlw, object.optString("no_vehicle_id"));
                getView(R.id.area_zcbmhlw).setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_hegezheng_picture:
                // Both thumbnails share one PhotoView, so each tap replaces the previous image
                // before the overlay is shown.
                ImageUrlUtils.setImageUrl(fileHegezhengUrl,mPhotoView);
                getView(R.id.area_picture_view).setVisibility(View.VISIBLE);
                break;
            case R.id.iv_fapiao_picture:
                ImageUrlUtils.setImageUrl(fileFapiaoUrl,mPhotoView);
                getView(R.id.area_picture_view).setVisibility(View.VISIBLE);
                break;
        }
    }
}
