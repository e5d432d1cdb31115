/*
 * Shows a temporary vehicle's identification code, model, engine number and qualification number
 * from a JSON string passed in the intent, hiding the row of each value that is empty.
 * findViewById does all the work: it parses the extra, fills four editable fields, then reads them
 * back to decide which rows to hide.
 */
package com.lanleza.cheguansuo.gongzuotai;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.common.ui.BaseActivity;
import com.lanleza.bjjj_driving.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GZTShowLinShiCheinfoActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.cheguansuo_activity_mine_linshiche);
        setColorStatus("#000000");
        setBgWhite();
    }

    private EditText et_clsbdm, et_ppxh, et_fdjh, et_clhgbm;

    @Override
    public void findViewById() {
        settTitle("车辆信息");
        et_clsbdm = (EditText) getView(R.id.et_clsbdm);
        et_ppxh = (EditText) getView(R.id.et_ppxh);
        et_fdjh = (EditText) getView(R.id.et_fdjh);
        et_clhgbm = (EditText) getView(R.id.et_clhgbm);

        // The JSON is keyed by this class's simple name in the intent extras.
        String carJson = getIntent().getStringExtra(getClass().getSimpleName());
        try {
            JSONObject object = new JSONObject(carJson);
            et_clsbdm.setText(object.optString("vehicle_id"));
            et_ppxh.setText(object.optString("car_model"));
            et_fdjh.setText(object.optString("engine_number"));
            et_clhgbm.setText(object.optString("car_qualification_number"));

            // Values are read back from the fields after setText, so the checks test what is
            // displayed.
            String vehicleId = et_clsbdm.getText().toString();
            String carModel = et_ppxh.getText().toString();
            String engineNumber = et_fdjh.getText().toString();
            String qualificationNo = et_clhgbm.getText().toString();

            // A missing key gives "" from optString; for example, JSON without "engine_number"
            // hides area_3 and its divider.
            if (TextUtils.isEmpty(vehicleId)) {
                getView(R.id.area_1).setVisibility(View.GONE);
                getView(R.id.v_clsbdm_line).setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(carModel)) {
                getView(R.id.area_2).setVisibility(View.GONE);
                getView(R.id.v_ppxh_line).setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(engineNumber)) {
                getView(R.id.area_3).setVisibility(View.GONE);
                getView(R.id.v_fdjh_line).setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(qualificationNo)) {
                // Only this row is hidden without a divider alongside it.
                getView(R.id.area_4).setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            // A parse failure leaves the fields empty and every row at its layout default.
            e.printStackTrace();
        }

    }
}
